/*
 * Click handler that reveals the browse activity's web view and reloads its current targetUrl
 * through the activity's web client.
 */
package cn.m4399.ad.control.ui;

import android.view.View;

class BrowseClickListener implements View.OnClickListener {
    final TargetBrowseActivity activity;

    BrowseClickListener(TargetBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Load url straightly
        activity.showWebView(v);
        activity.webView.load(activity.targetUrl, activity.webClient);
    }
}
