/*
 * When the details animation ends, binds the action button and then the content, so neither is
 * bound while the animation runs.
 */
package cn.m4399.ad.control.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DetailsAnimationAdapter extends AnimatorListenerAdapter {
    final AndroidGameDetails details;

    DetailsAnimationAdapter(AndroidGameDetails details) {
        this.details = details;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        details.bindActionButton();
        details.bindContent();
    }
}
