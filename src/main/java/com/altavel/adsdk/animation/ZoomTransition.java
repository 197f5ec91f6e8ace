package com.altavel.adsdk.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Zooms the view in from nothing to its size around its centre, or out again, over 1000 ms.
 */
class ZoomTransition extends AnimationStyle {

    @Override
    public Animation createInAnimation(int sizeType) {
        // The size type is not used: every size zooms alike, from 0 to 1 of width and height,
        // pivot at half of each.
        ScaleAnimation in = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(1000);
        return in;
    }

    @Override
    public Animation createOutAnimation(int sizeType) {
        // The reverse of the in animation, from full size to 0.
        ScaleAnimation out = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(1000);
        return out;
    }
}
