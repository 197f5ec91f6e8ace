package com.altavel.adsdk;

import android.view.View;

/**
 * Closes the activity, then notifies the close listener if one is set.
 */
class ActivityExitClickListener implements View.OnClickListener {
   final InterstitialAdActivity activity;

   ActivityExitClickListener(InterstitialAdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.close();

      // The close listener is optional, so null is checked first.
      if (activity.closeListener != null) {
         activity.closeListener.dismiss();
      }
   }
}
