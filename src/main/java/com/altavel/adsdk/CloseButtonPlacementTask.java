/*
 * Shows the interstitial's close button in place of the countdown, using the activity's shared
 * views and the layout params given at construction.
 */
package com.altavel.adsdk;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.altavel.adsdk.utils.AdUtils;

class CloseButtonPlacementTask implements Runnable {
    final InterstitialAdActivity activity;
    final FrameLayout.LayoutParams params;

    CloseButtonPlacementTask(InterstitialAdActivity activity,
                             FrameLayout.LayoutParams params) {
        this.activity = activity;
        this.params = params;
    }

    /**
     * Puts the close button in the ad container and removes the countdown text.
     */
    @Override
    public void run() {
        try {
            // If the close icon cannot be loaded, a layout built from the same resource id
            // replaces closeButton; any error here is ignored, so the button is still added below.
            Bitmap bitmap = ImageUtils.loadCloseIcon(activity, activity.closeIconResId);
            if (bitmap == null) {
                activity.adContainer.removeView(activity.closeButton);
                activity.closeButton = AdUtils.createCloseLayout(activity, activity.closeIconResId);
            }
        } catch (Throwable ex) {
            // ignore any errors
        }
        activity.adContainer.addView(activity.closeButton, params);
        activity.adContainer.removeView(activity.countdownView);
    }
}
