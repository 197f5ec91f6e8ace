/*
 * Dialog ad laid out by InterstitialViewFactory and sized with ClampedSize from the interstitial
 * width, height and spec resources; DialogAdView handles showing and release.
 */
package cn.m4399.ad.display;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.core.AdSizeCalculator;
import cn.m4399.ad.core.AdViewFactory;
import cn.m4399.ad.layout.InterstitialViewFactory;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.sizing.ClampedSize;
import cn.m4399.support.ResourceUtils;

public class InterstitialAd extends DialogAdView {

    public InterstitialAd(AdArchetype archetype, AdMaterial material) {
        super(archetype, material);
    }

    @Override
    protected AdViewFactory createInnerView() {
        return new InterstitialViewFactory();
    }

    @Override
    public AdSizeCalculator createSizeCalculator() {
        // Resource ids, not values, are passed: the first two are dimension ids, the last two
        // integer ids.
        return new ClampedSize(ResourceUtils.getDimenId("m4399ad_interstitial_ad_width"),
                ResourceUtils.getDimenId("m4399ad_interstitial_ad_height"),
                ResourceUtils.getIntegerId("m4399ad_interstitial_ad_spec_width"),
                ResourceUtils.getIntegerId("m4399ad_interstitial_ad_spec_height"));
    }

    @Override
    protected int getThemeId() {
        // The title-bar style is used only in debug mode.
        int themeId;
        if (AdManager.getInstance().isDebug()) {
            themeId = ResourceUtils.getStyleId("m4399ad.Dialog.WithTitleBar");
        } else {
            themeId = ResourceUtils.getStyleId("m4399ad.Dialog.NoTitleBar");
        }
        return themeId;
    }
}
