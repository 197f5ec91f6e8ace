/*
 * Implementations build one ad format's view, with one method per material kind; each takes the
 * listener for the view's clicks, the calculator that sizes it and the ad's close mode.
 */
package cn.m4399.ad.core;

import android.view.View;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;

/**
 * Builds the view of an ad format for its material.
 */
public interface AdViewFactory {
    View createImageView(View.OnClickListener listener, ImageMaterial imageMaterial,
                         AdSizeCalculator calculator, AdCloseMode closeMode);

    View createVideoView(View.OnClickListener listener, VideoMaterial videoMaterial,
                         AdSizeCalculator calculator, AdCloseMode closeMode);
}
