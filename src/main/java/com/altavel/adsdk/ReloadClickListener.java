package com.altavel.adsdk;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final VideoAdActivity activity;

    ReloadClickListener(VideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Loads endPageUrl again in the end-card web view.
        activity.endWebView.loadUrl(activity.endPageUrl);
    }
}
