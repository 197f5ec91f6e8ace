/*
 * Calls dismiss on the held interstitial activity when run, so that call can be passed wherever a
 * Runnable is expected.
 */
package com.altavel.adsdk;

class ActivityDismissRunnable implements Runnable {
   final InterstitialAdActivity activity;

   ActivityDismissRunnable(InterstitialAdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      activity.dismiss();
   }
}
