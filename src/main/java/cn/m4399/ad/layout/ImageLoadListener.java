/*
 * Bridges image loading back to ActionAreaBinder: each loaded icon passes through
 * makeCircleBitmap, using the target view's resources for the corner radius, before the base
 * loader receives it.
 */
package cn.m4399.ad.layout;

import android.graphics.Bitmap;

import cn.m4399.support.image.BitmapLoader;

import com.android.volley.toolbox.NetworkImageView;

class ImageLoadListener extends BitmapLoader {
    final ActionAreaBinder owner;

    final NetworkImageView imageView;

    ImageLoadListener(ActionAreaBinder binder, NetworkImageView imageView) {
        owner = binder;
        this.imageView = imageView;
    }

    // 图标加载完成后先做圆角处理再交给父类
    @Override
    protected void onBitmapLoaded(String url, Bitmap bitmap) {
        super.onBitmapLoaded(url, owner.makeCircleBitmap(imageView, bitmap));
    }
}
