/*
 * Turns a click on whatever view it is attached to into a close call on the interstitial activity
 * it holds.
 */
package com.altavel.adsdk;

import android.view.View;

class ActivityCloseClickListener implements View.OnClickListener {
   final InterstitialAdActivity activity;

   ActivityCloseClickListener(InterstitialAdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.close();
   }
}
