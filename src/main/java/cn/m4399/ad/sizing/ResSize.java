/*
 * Ad width and height read straight from the given dimension resource ids, in pixels as converted
 * by Resources.getDimension.
 */
package cn.m4399.ad.sizing;

import cn.m4399.ad.core.AdSizeCalculator;

public class ResSize extends AdSizeCalculator {
    private final int widthRes;
    private final int heightRes;
    private final int minRes;
    private final int maxRes;

    public ResSize(int width, int height, int min, int max) {
        widthRes = width;
        heightRes = height;
        minRes = min;
        maxRes = max;
    }

    @Override
    public float getScreenWidth() {
        // No debug or status-bar adjustment is made here, unlike in ClampedSize.
        return getResources().getDimension(widthRes);
    }

    @Override
    public float getScreenHeight() {
        return getResources().getDimension(heightRes);
    }
}
