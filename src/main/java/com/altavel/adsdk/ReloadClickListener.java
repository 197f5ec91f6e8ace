package com.altavel.adsdk;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final InterstitialAdActivity activity;

    ReloadClickListener(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Loads the end card's url again in its web view.
        activity.webView.loadUrl(activity.url);
    }
}
