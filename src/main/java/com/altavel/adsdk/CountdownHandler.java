/*
 * Drives the interstitial's close-button reveal and its on-screen seconds countdown through
 * handler messages. Message 0 adds the activity's close button to the overlay in the top-right
 * corner, 12 px from each edge, and marks it shown. Message 1 lowers the activity's
 * countdownSeconds by one, writes it to the countdown view, and posts itself again a second later.
 */
package com.altavel.adsdk;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.altavel.adsdk.utils.AdUtils;

class CountdownHandler extends Handler {
   final InterstitialAdActivity activity;

   CountdownHandler(InterstitialAdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch(msg.what) {
      case 0:
         try {
            float density = activity.getResources().getDisplayMetrics().density;
            // Size starts at 23 dp in pixels (69 px at density 3) and goes to scaleWithinRange
            // with the icon resource and density.
            int closeIconSize = AdUtils.scaleWithinRange((int)(23.0D * density), activity.closeIconResId, density);
            FrameLayout.LayoutParams rightTop = new FrameLayout.LayoutParams(closeIconSize, closeIconSize, Gravity.TOP | Gravity.RIGHT);
            rightTop.setMargins(0, 12, 12, 0);

            try {
               // A missing close icon bitmap swaps in a newly built close layout. Errors are
               // ignored, so the existing button is still added.
               if (ImageUtils.loadCloseIcon(activity, activity.closeIconResId) == null) {
                  activity.overlayLayout.removeView(activity.closeButton);
                  activity.closeButton = AdUtils.createCloseLayout(activity, activity.closeIconResId);
               }
            } catch (Throwable e) {
            }

            // The tag lets NotchPropertyListener find this button and move it clear of a notch.
            activity.closeButton.setTag("closebutton");
            activity.overlayLayout.addView(activity.closeButton, rightTop);
            activity.overlayLayout.requestLayout();
            InterstitialAdActivity.setCloseButtonShown(activity, true);
         } catch (Exception e) {
         }
         break;
      case 1:
         try {
            // The count is decremented and then shown, so a start of 5 displays 04 first and stops
            // after showing 00.
            if (activity.countdownSeconds > 0 && activity.countdownView != null) {
               --activity.countdownSeconds;
               if (activity.countdownSeconds < 10) {
                  // Single digits get a leading zero, so 7 shows as 07秒.
                  activity.countdownView.setText("0" + activity.countdownSeconds + "秒");
               } else {
                  activity.countdownView.setText(activity.countdownSeconds + "秒");
               }

               // The next tick is posted 1000 ms later through the activity's countdownHandler
               // field.
               activity.countdownHandler.sendEmptyMessageDelayed(1, 1000L);
            }

         } catch (Exception e) {
         }
      }

   }
}
