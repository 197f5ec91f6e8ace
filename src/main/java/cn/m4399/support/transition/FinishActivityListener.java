/*
 * Finishes the given activity when an animation ends. Calling overridePendingTransition(0, 0)
 * right after finish suppresses the default window exit animation.
 */
package cn.m4399.support.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;

/**
 * Finish Activity when finish transition.
 */
final class FinishActivityListener extends AnimatorListenerAdapter {
    final Activity activity;

    FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
