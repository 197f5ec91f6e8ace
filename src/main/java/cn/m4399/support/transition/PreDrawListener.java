/*
 * Plays an enter animation for one view. Just before the next draw it moves and scales the view
 * over the recorded bounds, then animates it back to its own layout position and size.
 */
package cn.m4399.support.transition;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewTreeObserver;

/*
 * Implementation the pre draw listener
 */
final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final View view;
    final EasyTransitionOptions.ViewAttrs attrs;
    final long duration;
    final TimeInterpolator interpolator;
    final Animator.AnimatorListener listener;

     PreDrawListener(View v, EasyTransitionOptions.ViewAttrs attrs, long duration,
                  TimeInterpolator interpolator,
                  Animator.AnimatorListener listener) {
        this.view = v;
        this.attrs = attrs;
        this.duration = duration;
        this.interpolator = interpolator;
        this.listener = listener;
    }

    @Override
    public boolean onPreDraw() {
        // Removing the listener first makes this run once. Left in place, every later frame would
        // restart the animation.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        int location[] = new int[2];
        view.getLocationOnScreen(location);

        // A top-left pivot keeps scaling anchored at the corner that the translation lines up.
        view.setPivotX(0);
        view.setPivotY(0);
        // Scale is the recorded size over the current size. For example, an old width of 100 and a
        // new width of 200 give 0.5. A zero current width divides by zero.
        view.setScaleX(attrs.width / view.getWidth());
        view.setScaleY(attrs.height / view.getHeight());
        // This offset places the corner exactly on the recorded screen point.
        view.setTranslationX(attrs.x - location[0]);
        view.setTranslationY(attrs.y - location[1]);
        view.animate()
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .setListener(listener);
        // Returning true lets this frame draw with the view already in its starting state.
        return true;
    }
}
