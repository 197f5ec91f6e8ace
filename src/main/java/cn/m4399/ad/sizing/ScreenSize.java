package cn.m4399.ad.sizing;

import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.core.AdSizeCalculator;

/**
 * The width and height is screen size, taken from the display metrics.
 */
public class ScreenSize extends AdSizeCalculator {

    @Override
    public float getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public float getScreenHeight() {
        float height = getResources().getDisplayMetrics().heightPixels;
        if (AdManager.getInstance().isDebug()) {
            height -= getStatusBarHeight();
        }
        return height;
    }
}
