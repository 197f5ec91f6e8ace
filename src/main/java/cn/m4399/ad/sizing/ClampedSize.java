/*
 * Ad size from dimension resources. In debug mode the height is capped by the visible screen
 * height.
 */
package cn.m4399.ad.sizing;

import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.core.AdSizeCalculator;

public class ClampedSize extends AdSizeCalculator {
    private final int widthRes;
    private final int heightRes;
    private final int minRes;
    private final int maxRes;

    public ClampedSize(int width, int height, int min, int max) {
        widthRes = width;
        heightRes = height;
        minRes = min;
        maxRes = max;
    }

    @Override
    public float getScreenWidth() {
        return getResources().getDimension(widthRes);
    }

    @Override
    public float getScreenHeight() {
        // Example in debug mode: the dimension resolves to 2000 px, the display is 1920 px high
        // and the status bar is 60 px, so max = 1860 and 1860 is returned. Outside debug, 2000 is
        // returned unchanged.
        float height = getResources().getDimension(heightRes);
        if (AdManager.getInstance().isDebug()) {
            float max = getResources().getDisplayMetrics().heightPixels - getStatusBarHeight();
            height = height > max ? max : height;
        }
        return height;
    }
}
