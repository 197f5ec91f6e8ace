/*
 * Sizes an ad: subclasses give the box, and fit scales the material uniformly by the smaller of
 * the two box-to-material ratios so it fits wholly inside. For a 1080x600 box and a 1280x720 image
 * the ratios are 0.84375 and 0.8333, so the material becomes 1067x600 while the ad keeps 1080x600.
 */
package cn.m4399.ad.core;

import android.content.res.Resources;

import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.ResourceUtils;

/**
 * Sizes an ad: the ad takes the box that getScreenWidth/Height give, and its material is fitted
 * into that box with its own aspect ratio.
 */
public abstract class AdSizeCalculator {

    public static class AdRect {
        public final int adWidth;
        public final int adHeight;
        public final int materialWidth;
        public final int materialHeight;

        public AdRect(float adWidth, float adHeight, int materialWidth, int materialHeight) {
            // The box sides are truncated to int, while the material sides are rounded in fit.
            this.adWidth = (int) adWidth;
            this.adHeight = (int) adHeight;
            this.materialWidth = materialWidth;
            this.materialHeight = materialHeight;
        }

        @Override
        public String toString() {
            return "AdRect{" + adWidth + "x" + adHeight + ", material " + materialWidth + "x"
                    + materialHeight + '}';
        }
    }

    public abstract float getScreenWidth();

    public abstract float getScreenHeight();

    public AdRect calculateForImage(ImageMaterial image) {
        return fit(image.getImage().getWidth(), image.getImage().getHeight());
    }

    public AdRect calculateForVideo(VideoMaterial video) {
        return fit(video.transform().getWidth(), video.transform().getHeight());
    }

    private AdRect fit(int width, int height) {
        float boxWidth = getScreenWidth();
        float boxHeight = getScreenHeight();
        // A zero material side makes its ratio infinite, so the other side sets the scale and that
        // side stays 0.
        float scale = Math.min(boxWidth / width, boxHeight / height);
        return new AdRect(boxWidth, boxHeight, Math.round(width * scale), Math.round(height * scale));
    }

    protected Resources getResources() {
        return ResourceUtils.getResources();
    }

    protected int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
