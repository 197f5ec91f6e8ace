package com.altavel.adsdk;

import android.view.View;

/**
 * Click listener that forwards the click back to the activity.
 */
class CloseClickListener implements View.OnClickListener {
    final InterstitialAdActivity activity;

    CloseClickListener(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    /**
     * Close handling is left to the activity; this listener adds nothing.
     */
    @Override
    public void onClick(View v) {
        activity.close();
    }
}
