/*
 * Moves the interstitial's overlay views clear of a display notch when the notch callback reports
 * its property. Each view is found by tag, removed and added back with new layout params, and a
 * view that is not found is left alone. The margin is the notch height, or 15 when that height is
 * zero. The countdown text moves to the bottom left of the video player, and the logo and close
 * button go to the top corners of overlayLayout. All errors are swallowed.
 */
package com.altavel.adsdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetor.notch.core.NotchPropertyCallback;
import com.calbetor.notch.core.NotchProperty;
import com.altavel.adsdk.utils.AdUtils;

class NotchAdjustCallback implements NotchPropertyCallback {
    final InterstitialAdActivity activity;

    NotchAdjustCallback(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNotchChanged(NotchProperty notchProperty) {
        try {
            Log.d("notchtools-videoAD", "notchProperty:" + notchProperty.getNotchHeight());
            if (activity.videoPlayer != null) {
                TextView countdownText = (TextView) activity.videoPlayer.findViewWithTag("countdowntextview");
                if (countdownText != null) {
                    try {
                        // Only a countdown that is already attached is moved; it is restyled white
                        // on a translucent black backing with small padding. For example, a notch
                        // of 80 gives left and bottom margins of 80, and a notch of 0 gives 15.
                        if (countdownText.getParent() != null) {
                            activity.videoPlayer.removeView(countdownText);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT
                                    | Gravity.BOTTOM);
                            countdownText.setTextColor(Color.WHITE);
                            countdownText.setBackgroundColor(Color
                                    .parseColor("#79000000"));
                            countdownText.setPadding(10, 2, 10, 2);
                            params.setMargins(
                                    (notchProperty.getNotchHeight() != 0) ? notchProperty
                                            .getNotchHeight() : 15, 0, 0,
                                    (notchProperty.getNotchHeight() != 0) ? notchProperty
                                            .getNotchHeight() : 15);
                            activity.videoPlayer.addView(countdownText,
                                    params);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            if (activity.overlayLayout != null) {
                float scale = activity.getResources().getDisplayMetrics().density;
                // scale times 0.0 is always 0, so every margin that uses bottom_margin is zero.
                int bottom_margin = (int) (scale * 0.0);
                ImageView logoImage = (ImageView) activity.overlayLayout.findViewWithTag("logoImage");
                if (logoImage != null) {
                    activity.overlayLayout.removeView(logoImage);
                    int dx_logo_right = 15;
                    if (notchProperty.getNotchHeight() != 0)
                        dx_logo_right = notchProperty.getNotchHeight();
                    FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                            200, 80, Gravity.LEFT | Gravity.TOP);
                    // The logo is 200 by 80 px at the top left, with a left margin 10 less than
                    // its top margin. For example, notch 0 gives left 5 and top 15, and notch 60
                    // gives 50 and 60.
                    logoParams.setMargins(dx_logo_right - 10, dx_logo_right,
                            bottom_margin, bottom_margin);
                    logoImage.setTag("logoImage");
                    activity.overlayLayout.addView(logoImage, logoParams);
                }
                View closeView = activity.overlayLayout.findViewWithTag("closebutton");
                if (closeView != null) {
                    activity.overlayLayout.removeView(closeView);
                    int dx_close_right = 15;
                    if (notchProperty.getNotchHeight() != 0)
                        dx_close_right = notchProperty.getNotchHeight();
                    // The base size is 23 dp in pixels before scaleWithinRange adjusts it, so
                    // density 2.0 gives 46.
                    int closeSize = (int) (scale * 23.0);
                    int adjustedSize = AdUtils.scaleWithinRange(closeSize, activity.closeIconResId, scale);
                    FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                            adjustedSize, adjustedSize, Gravity.RIGHT | Gravity.TOP);
                    closeParams.setMargins(bottom_margin, dx_close_right, dx_close_right,
                            bottom_margin);
                    try {
                        Bitmap bm = ImageUtils.loadCloseIcon(activity,
                                activity.closeIconResId);
                        // If the icon bitmap fails to load, a fresh close layout built from the
                        // same resource id takes the button's place; tagging it keeps the tag
                        // lookup working on the next call.
                        if (bm == null) {
                            activity.overlayLayout.removeView(closeView);
                            closeView = AdUtils.createCloseLayout(activity,
                                    activity.closeIconResId);
                        }
                    } catch (Throwable ex) {
                    }
                    closeView.setTag("closebutton");
                    // The button goes back at the top right, with top and right margins equal to
                    // the notch height, or 15 when that is zero.
                    activity.overlayLayout.addView(closeView, closeParams);
                }
            }
        } catch (Throwable ignored) {
        }

    }
}
