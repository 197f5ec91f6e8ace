/*
 * An ImageView subclass with the three standard view constructors, used as the image view type of
 * ads.
 */
package cn.m4399.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of ads.
 */
public class AdImageView extends ImageView {
    public AdImageView(Context context) {
        super(context);
    }

    /**
     * This is the constructor that layout inflation calls.
     */
    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
