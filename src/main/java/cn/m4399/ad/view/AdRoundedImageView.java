/*
 * An image view that shows a bitmap with rounded corners and scales the corner radius, so the
 * curve on screen matches the dimension resource whatever the bitmap's pixel width.
 */
package cn.m4399.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;

import cn.m4399.support.Logger;

/**
 * 能显示圆角图的ImageView
 */
public class AdRoundedImageView extends AdImageView {

    public AdRoundedImageView(Context context) {
        super(context);
    }

    public AdRoundedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The drawable's radius is in bitmap pixels, so the dimension is scaled by bitmap width over
     * layout width. For example, an 8 px dimension, a 400 px wide bitmap and a 200 px layout width
     * give a radius of 16, which shows as 8 px on screen. Needs layout params with an explicit
     * positive width, and roundedCornerDpId must be a dimension resource.
     */
    public void setRoundedBitmap(Bitmap origin, int roundedCornerDpId) {
        RoundedBitmapDrawable roundedBitmap =
                RoundedBitmapDrawableFactory.create(getResources(), origin);
        roundedBitmap.setCornerRadius(getResources().getDimension(roundedCornerDpId) * origin.getWidth() / getLayoutParams().width);
        roundedBitmap.setAntiAlias(true);
        roundedBitmap.setDither(true);
        setImageDrawable(roundedBitmap);
    }

    @Override
    public boolean performClick() {
        Logger.log("performClick");
        return super.performClick();
    }
}
