package cn.m4399.support.transition;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public class EasyTransition {
    /**
     * Start the first transition
     *
     * @param activity which activity will transit
     * @param duration the play duration
     */
    @SuppressWarnings("ConstantConditions")
    public static void startEnter(Activity activity, long duration) {
        startEnterWithInterpolator(activity, duration, null);
    }

    /**
     * Start the first transition
     *
     * @param activity who transits
     * @param duration the play duration
     * @param listener the listener of the animation
     */
    public static void startEnterWithListener(Activity activity,
                                              long duration, Animator.AnimatorListener listener) {
        startEnterWithInterpolatorAndListener(activity, duration, null, listener);
    }

    /**
     * Start the first transition
     *
     * @param activity     who transits
     * @param duration     the play duration
     * @param interpolator use the <tt>TimeInterpolator</tt> to play animation
     */
    @SuppressWarnings("ConstantConditions")
    public static void startEnterWithInterpolator(Activity activity,
                                                  long duration, TimeInterpolator interpolator) {
        // The key must match the one startTransition writes. Without the extra, attrs is null and
        // nothing animates.
        ArrayList<EasyTransitionOptions.ViewAttrs> attrs =
                activity.getIntent().getParcelableArrayListExtra("easy_transition_options");

        animateViewsWithListener(activity, attrs, duration, interpolator, null);
    }

    /**
     * Start the first transition
     *
     * @param activity     who transits
     * @param duration     the play duration
     * @param interpolator use the <tt>TimeInterpolator</tt> to play animation
     * @param listener     the listener of the animation
     */
    @SuppressWarnings("ConstantConditions")
    public static void startEnterWithInterpolatorAndListener(Activity activity,
                                                             long duration, TimeInterpolator interpolator,
                                                             Animator.AnimatorListener listener) {
        // A missing extra gives null, which animateViewsWithListener treats as nothing to animate.
        ArrayList<EasyTransitionOptions.ViewAttrs> attrs =
                activity.getIntent().getParcelableArrayListExtra("easy_transition_options");

        animateViewsWithListener(activity, attrs, duration, interpolator, listener);
    }

    /**
     * Animate views with default backward.
     */
    @SuppressWarnings("ConstantConditions")
    private static void animateViews(
            Activity activity,
            ArrayList<EasyTransitionOptions.ViewAttrs> attrs,
            long duration, TimeInterpolator interpolator) {
        if (attrs == null || attrs.size() == 0)
            return;

        for (EasyTransitionOptions.ViewAttrs attr : attrs) {
            View v = activity.findViewById(attr.viewId);
            if (null == v) {
                // no such view
                continue;
            }

            int[] location = new int[2];
            // The translation is the captured position minus the current one, in screen
            // coordinates.
            v.getLocationOnScreen(location);
            v.setPivotX(0);
            v.setPivotY(0);
            v.animate()
                    .scaleX(attr.width / v.getWidth())
                    .scaleY(attr.height / v.getHeight())
                    .translationX(attr.x - location[0])
                    .translationY(attr.y - location[1])
                    .setInterpolator(interpolator)
                    .setDuration(duration)
                    .setListener(new FinishActivityListener(activity));
        }
    }

    /**
     * Waits for the pre-draw pass, so sizes come from the laid-out view. Ids not found in this
     * activity are skipped.
     */
    @SuppressWarnings("ConstantConditions")
    private static void animateViewsWithListener(
            Activity activity,
            ArrayList<EasyTransitionOptions.ViewAttrs> attrs,
            long duration, TimeInterpolator interpolator,
            Animator.AnimatorListener listener) {
        if (attrs == null || attrs.size() == 0)
            return;

        for (EasyTransitionOptions.ViewAttrs attr : attrs) {
            final View v = activity.findViewById(attr.viewId);
            if (null == v) {
                // no such view
                continue;
            }

            v.getViewTreeObserver()
                    .addOnPreDrawListener(new PreDrawListener(v, attr, duration, interpolator, listener));
        }
    }

    /**
     * Captures the view bounds before the new activity starts, while the current views are still
     * on screen.
     */
    public static void startTransition(Intent intent, EasyTransitionOptions transitionOptions) {
        transitionOptions.captureAttrs();
        intent.putParcelableArrayListExtra("easy_transition_options",
                transitionOptions.getViewAttrs());
        Activity ac = transitionOptions.getActivity();
        ac.startActivity(intent);
        // Turns off the default window animation, so only the view animation is seen.
        ac.overridePendingTransition(0, 0);
    }
}
