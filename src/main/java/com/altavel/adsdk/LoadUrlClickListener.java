/*
 * On click, loads the activity's url field into its web view, reading the field at click time.
 */
package com.altavel.adsdk;

import android.view.View;

class LoadUrlClickListener implements View.OnClickListener {
   final InterstitialAdActivity activity;

   LoadUrlClickListener(InterstitialAdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.webView.loadUrl(activity.url);
   }
}
