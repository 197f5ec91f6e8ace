/*
 * Drives the interstitial's timers through two message codes: 1 ticks the countdown text down one
 * second at a time, and 0 puts the close button at the top right of overlayLayout. Both cases read
 * and write the activity's shared fields, and any other code is ignored. Exceptions in either case
 * are swallowed.
 */
package com.altavel.adsdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.altavel.adsdk.utils.AdUtils;

class VideoCountdownHandler extends Handler {
    final InterstitialAdActivity activity;

    VideoCountdownHandler(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                // Countdown tick: update the remaining seconds once per second
                try {
                    // The tick stops rescheduling once countdownSeconds reaches zero or the
                    // text view is gone.
                    if (activity.countdownSeconds > 0) {
                        if (activity.countdownView != null) {

                            activity.countdownSeconds--;
                            // The count is decremented before display, and values below ten get a
                            // leading zero, so 10 shows as 09 and 12 as 11, followed by the
                            // seconds suffix.
                            if (activity.countdownSeconds < 10) {
                                activity.countdownView.setText("0" + activity.countdownSeconds + "秒");
                            } else {
                                activity.countdownView.setText(activity.countdownSeconds + "秒");
                            }
                            // Each tick posts the next one a second later, so the countdown runs
                            // until the seconds reach zero.
                            activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                } catch (Exception e) {

                }
            }
            break;
            case 0: {
                // Show the close button in the top right corner
                try {

                    float scale = activity.getResources().getDisplayMetrics().density;
                    // This is 23 dp in pixels, for example 46 at density 2.0, before
                    // scaleWithinRange adjusts it using the icon resource id.
                    int closeSize = (int) (scale * 23.0);
                    int adjustedSize = AdUtils.scaleWithinRange(closeSize, activity.closeIconResId, scale);
                    FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                            adjustedSize, adjustedSize, Gravity.RIGHT | Gravity.TOP);
                    // The top and right margins are 12 raw pixels and are not scaled by density.
                    closeParams.setMargins(0, 12, 12, 0);
                    try {
                        Bitmap bm = ImageUtils.loadCloseIcon(activity, activity.closeIconResId);
                        // A missing icon bitmap swaps in a close layout built from the same
                        // resource id; errors here are ignored, so the button is still added.
                        if (bm == null) {
                            activity.overlayLayout.removeView(activity.closeButton);
                            activity.closeButton = AdUtils.createCloseLayout(activity,
                                    activity.closeIconResId);
                        }

                    } catch (Throwable ex) {
                    }
                    activity.closeButton.setTag("closebutton");
                    activity.overlayLayout.addView(activity.closeButton, closeParams);
                    activity.overlayLayout.requestLayout();
                    // Records on the activity that the close button is now shown.
                    InterstitialAdActivity.setCloseButtonShown(activity, true);

                } catch (Exception e1) {
                }
            }
            break;
            default:
                break;
        }
    }

}
