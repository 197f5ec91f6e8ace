/*
 * Web error callback that saves the failing URL into targetUrl, so a later browse click retries
 * that page, then shows the network error.
 */
package cn.m4399.ad.control.ui;

import cn.m4399.support.webview.ErrorListener;

class BrowseWebCallback implements ErrorListener {
    final TargetBrowseActivity activity;

    BrowseWebCallback(TargetBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String url, String description) {
        activity.targetUrl = url;
        activity.showNetworkError(description);
    }
}
