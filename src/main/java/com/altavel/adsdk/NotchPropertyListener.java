/*
 * Runs when the notch helper reports the display's notch. It finds each view by its tag, removes
 * it and adds it back with new layout params: the countdown text is found in the video player, and
 * the logo, close button and mute box are found in the overlay. A single notchMargin, either 15 px
 * or the notch height, is shared by the logo, close and mute steps. A countdown failure is printed
 * and the pass goes on, but a failure while moving the logo or close button ends the pass, so
 * later views keep their old place.
 */
package com.altavel.adsdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetor.notch.core.NotchProperty;
import com.calbetor.notch.core.NotchPropertyCallback;
import com.altavel.adsdk.utils.AdUtils;

// Re-adds the countdown, logo, close and mute views with margins that keep them clear of the notch.
class NotchPropertyListener implements NotchPropertyCallback {
   final InterstitialAdActivity activity;

   NotchPropertyListener(InterstitialAdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onNotchChanged(NotchProperty notchProperty) {
      try {
         Log.d("notchtools-videoAD", "notchProperty:" + notchProperty.getNotchHeight());
         FrameLayout.LayoutParams lp;
         FrameLayout.LayoutParams countdownlp;
         ImageView logoView;
         View closeview;
         if (activity.videoPlayer != null) {
            TextView countdownTextView = (TextView)activity.videoPlayer.findViewWithTag("countdowntextview");
            if (countdownTextView != null) {
               try {
                  // Only a countdown that is already attached is laid out again; a detached one is
                  // left untouched.
                  if (countdownTextView.getParent() != null) {
                     activity.videoPlayer.removeView(countdownTextView);
                     // The margin is 15 px, or the notch height when that is non-zero.
                     countdownlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                             FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
                     countdownTextView.setTextColor(Color.WHITE);
                     countdownTextView.setBackgroundColor(Color.parseColor("#79000000"));
                     countdownTextView.setPadding(10, 2, 10, 2);
                     int countdownMargin = 15;
                     if(notchProperty.getNotchHeight()!= 0)
                     countdownMargin  = notchProperty.getNotchHeight();

                     // The margin applies to the left and bottom only, so a 90 px notch sets the
                     // text 90 px in from the bottom-left corner.
                     countdownlp.setMargins(countdownMargin, 0, 0, countdownMargin);
                     activity.videoPlayer.addView(countdownTextView, countdownlp);
                  }
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            }
         }

         // With no overlay, the countdown is the only view that gets adjusted.
         if (activity.overlayLayout == null)
            return;

         float density = activity.getResources().getDisplayMetrics().density;
         // 15 px, or the notch height when that is non-zero; the other margins are 0.
         int notchMargin = 15;
         try {
            logoView = (ImageView)activity.overlayLayout.findViewWithTag("logoImage");
            if (logoView != null) {
               activity.overlayLayout.removeView(logoView);
               if(notchProperty.getNotchHeight()!= 0)
                  notchMargin  = notchProperty.getNotchHeight();

               // The logo is moved 10 px less to the side than it is moved down.
               lp = new FrameLayout.LayoutParams(200, 80, Gravity.TOP | Gravity.LEFT);
               // With no notch, the logo sits 5 px from the left and 15 px from the top; with a 90
               // px notch, it sits 80 px from the left and 90 px from the top.
               lp.setMargins(notchMargin - 10, notchMargin, 0, 0);
               // The tag is set again so that the next notch callback can find the logo.
               logoView.setTag("logoImage");
               activity.overlayLayout.addView(logoView, lp);
            }

            closeview = activity.overlayLayout.findViewWithTag("closebutton");
            if (closeview != null) {
               activity.overlayLayout.removeView(closeview);

               // notchMargin is set again here so that, even with no logo, the close button still
               // gets the notch height.
               if(notchProperty.getNotchHeight()!= 0)
                  notchMargin  = notchProperty.getNotchHeight();
            }
         } catch (Throwable e) {
            return;
         }

         // closeview is null when no close button was found, which skips this block; the mute box
         // is still handled after it.
         if (closeview != null) {
            try {
               // Size is 23 dp in pixels passed through scaleWithinRange with the icon resource,
               // the same as in CountdownHandler.
               int closeIconSize = AdUtils.scaleWithinRange((int)(density * 23.0D), activity.closeIconResId, density);
               FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(closeIconSize, closeIconSize, Gravity.TOP | Gravity.RIGHT);
               closeButtonLayoutParams.setMargins(0, notchMargin, notchMargin, 0);

               try {
                  Bitmap closeImage = ImageUtils.loadCloseIcon(activity, activity.closeIconResId);
                  // If the icon bitmap fails to load, a newly built close layout replaces the
                  // found view. Errors are ignored, and whichever view closeview holds is added
                  // back.
                  if (closeImage == null) {
                     activity.overlayLayout.removeView(closeview);
                     closeview = AdUtils.createCloseLayout(activity, activity.closeIconResId);
                  }
               } catch (Throwable e) {
               }

               // The tag keeps the button findable on the next notch change.
               closeview.setTag("closebutton");
               activity.overlayLayout.addView(closeview, closeButtonLayoutParams);
            } catch (Throwable e) {
               return;
            }
         }

         CheckBox soundCheckBox = (CheckBox)activity.overlayLayout.findViewWithTag("sound_mute");
         if (soundCheckBox == null)
            return;

         activity.overlayLayout.removeView(soundCheckBox);

         // notchMargin can already hold the notch height from the steps above; setting it again
         // keeps the mute box correct on its own.
         if(notchProperty.getNotchHeight()!= 0)
            notchMargin  = notchProperty.getNotchHeight();

         // Unlike the close button, the mute box uses the plain 23 dp pixel size with no
         // scaleWithinRange step.
         int soundSize = (int)(density * 23.0D);

         // The mute box shares the close button's margins, so both use the same corner.
         FrameLayout.LayoutParams soundLp = new FrameLayout.LayoutParams(soundSize, soundSize, Gravity.TOP | Gravity.RIGHT);
         soundLp.setMargins(0, notchMargin, notchMargin, 0);
         // The tag is set again so that a later notch callback can find the mute box.
         soundCheckBox.setTag("sound_mute");
         activity.overlayLayout.addView(soundCheckBox, soundLp);
      } catch (Throwable e) {
      }

   }
}
