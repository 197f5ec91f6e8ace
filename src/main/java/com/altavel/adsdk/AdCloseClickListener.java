/*
 * Closes the ad activity on click: if the intent's ad type is "interst" and a shared interstitial
 * listener exists, that listener is told of the close and then cleared, and the activity finishes
 * unless it is already finishing.
 */
package com.altavel.adsdk;

import android.view.View;

class AdCloseClickListener implements View.OnClickListener {
    final AdActivity activity;

    AdCloseClickListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if ((InterstitialAd.sharedListener != null) && (this.activity.getIntent().hasExtra(AdKeys.adType)) && (this.activity.getIntent().getStringExtra(AdKeys.adType).equals("interst"))) {
                InterstitialAd.sharedListener.onInterstitialAdClose();
                InterstitialAd.sharedListener = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!this.activity.isFinishing()) {
            this.activity.finish();
        }
    }
}
