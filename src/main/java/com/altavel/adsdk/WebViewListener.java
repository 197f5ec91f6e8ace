/*
 * Callbacks for a web view becoming ready, changing page status and finishing loading.
 */
package com.altavel.adsdk;

import android.webkit.WebView;

public interface WebViewListener {
    void onReady();

    void onPageStatusChanged(WebView webView, boolean success);

    void onPageLoaded(WebView webView);
}
