/*
 * When run, puts the close button into the activity's ad container using the layout params given
 * at construction, then takes the countdown view out of that container.
 */
package com.altavel.adsdk;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.altavel.adsdk.utils.AdUtils;

class CloseButtonRefresher implements Runnable {
   final InterstitialAdActivity activity;
   final FrameLayout.LayoutParams params;

   CloseButtonRefresher(InterstitialAdActivity activity, FrameLayout.LayoutParams params) {
      this.activity = activity;
      this.params = params;
   }

   @Override
   public void run() {
      try {
         Bitmap closeImage = ImageUtils.loadCloseIcon(activity, activity.closeIconResId);
         // If the close icon bitmap cannot be loaded, the old button is removed and a new close
         // layout is built from the icon resource. Any error here is swallowed, so whichever
         // button the activity holds is still added below.
         if (closeImage == null) {
            activity.adContainer.removeView(activity.closeButton);
            activity.closeButton = AdUtils.createCloseLayout(activity, activity.closeIconResId);
         }
      } catch (Throwable e) {
      }

      activity.adContainer.addView(activity.closeButton, params);
      activity.adContainer.removeView(activity.countdownView);
   }
}
