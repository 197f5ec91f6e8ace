package cn.m4399.support.image;

import android.graphics.Bitmap;

import cn.m4399.support.network.ImageCache;

/**
 * An image loader whose subclasses may change each image once it is loaded, before it is cached
 * and shown.
 */
public class BitmapLoader extends ImageCache {

    /**
     * Every loaded image is routed through onBitmapLoaded. A subclass override must call super, or
     * the image is neither cached nor shown.
     */
    @Override
    protected void onGetImageSuccess(String cacheKey, Bitmap response) {
        onBitmapLoaded(cacheKey, response);
    }

    protected void onBitmapLoaded(String url, Bitmap bitmap) {
        super.onGetImageSuccess(url, bitmap);
    }
}
