package com.altavel.adsdk;

import android.view.View;

/**
 * Closes the activity, then dismisses the exit question if it is open.
 */
class ActivityExitClickListener implements View.OnClickListener {
   final InterstitialAdActivity activity;

   ActivityExitClickListener(InterstitialAdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.close();

      // The exit question is asked only on back, so null is checked first.
      if (activity.exitDialog != null) {
         activity.exitDialog.dismiss();
      }
   }
}
