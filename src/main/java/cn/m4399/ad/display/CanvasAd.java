/*
 * Dialog ad sized to the whole screen through ScreenSize and laid out by CanvasViewFactory;
 * DialogAdView does the showing and release.
 */
package cn.m4399.ad.display;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.core.AdSizeCalculator;
import cn.m4399.ad.core.AdViewFactory;
import cn.m4399.ad.layout.CanvasViewFactory;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.sizing.ScreenSize;
import cn.m4399.support.ResourceUtils;

public class CanvasAd extends DialogAdView {

    public CanvasAd(AdArchetype archetype, AdMaterial material) {
        super(archetype, material);
    }

    @Override
    protected AdViewFactory createInnerView() {
        return new CanvasViewFactory();
    }

    @Override
    public AdSizeCalculator createSizeCalculator() {
        return new ScreenSize();
    }

    @Override
    protected int getThemeId() {
        // Debug mode uses the dialog style with a title bar, otherwise the one without; the style
        // id is looked up by name on each call.
        int themeId;
        if (AdManager.getInstance().isDebug()) {
            themeId = ResourceUtils.getStyleId("m4399ad.Dialog.WithTitleBar");
        } else {
            themeId = ResourceUtils.getStyleId("m4399ad.Dialog.NoTitleBar");
        }
        return themeId;
    }
}
