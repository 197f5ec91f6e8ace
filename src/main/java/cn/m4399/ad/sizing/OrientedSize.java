/*
 * Screen size from display metrics, forced to the requested orientation whatever the current
 * rotation.
 */
package cn.m4399.ad.sizing;

import cn.m4399.ad.core.AdSizeCalculator;

public class OrientedSize extends AdSizeCalculator {
    private final boolean landscape;

    public OrientedSize(boolean landscape) {
        this.landscape = landscape;
    }

    @Override
    public float getScreenWidth() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Example: metrics of 1080x1920 give width 1920 and height 1080 when landscape, and 1080
        // and 1920 when portrait; the same holds if the device currently reports 1920x1080.
        return landscape ? Math.max(width, height) : Math.min(width, height);
    }

    @Override
    public float getScreenHeight() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        return landscape ? Math.min(width, height) : Math.max(width, height);
    }
}
