package cn.m4399.ad.sizing;

import cn.m4399.ad.core.AdSizeCalculator;
import cn.m4399.ad.model.material.ImageMaterial;

/**
 * The width and height is from dimension resources; for image materials the
 * image's own width and height are passed along as well.
 */
public class MaterialSize extends AdSizeCalculator {
    private final int widthRes;
    private final int heightRes;
    private final int minRes;
    private final int maxRes;

    public MaterialSize(int width, int height, int min, int max) {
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
    public AdRect calculateForImage(ImageMaterial image) {
        int width = image.getImage().getWidth();
        int height = image.getImage().getHeight();
        return new AdRect(getScreenWidth(), getScreenHeight(), width, height);
    }

    @Override
    public float getScreenHeight() {
        return getResources().getDimension(heightRes);
    }
}
