package com.altavel.adsdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.altavel.adsdk.utils.SdkLog;

/**
 * WebChromeClient that detects when the embedded HTML page has fully loaded
 * (progress == 100).  Once the page is ready it injects a JavaScript call
 * to {@code getShowUrl()}, only once per activity flag.
 */
class AdWebChromeClient extends WebChromeClient {
    final InterstitialAdActivity activity;
    final WebView webView;

    AdWebChromeClient(InterstitialAdActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        SdkLog.e(getClass().getName(), "xxxxx-onProgressChanged;" + newProgress);
        // The call runs at most once because showUrlPending is cleared afterward; progress 100 can
        // be reported more than once per page.
        if (newProgress == 100 && activity.showUrlPending) {
            // Fire JS call to fetch the showUrl once the page has loaded
            String jsMethodName = "getShowUrl()";
            // A "javascript:" URL runs getShowUrl() in the page that is loaded now.
            webView.loadUrl("javascript:" + jsMethodName);
            activity.showUrlPending = false;
            SdkLog.e(getClass().getName(), "xxxxx-javascript:" + jsMethodName);
        }
    }
}
