/*
 * Watches the ad web view's load progress. When a load reaches 100 while the activity's
 * showUrlPending flag is set, it runs the page's getShowUrl() script in the held web view. It then
 * clears the flag, so the script runs once each time the flag is set.
 */
package com.altavel.adsdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.altavel.adsdk.utils.SdkLog;

class WebChromeProgressClient extends WebChromeClient {
   final InterstitialAdActivity activity;
   final WebView webView;

   WebChromeProgressClient(InterstitialAdActivity activity, WebView webView) {
      this.activity = activity;
      this.webView = webView;
   }

   @Override
   public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      SdkLog.e(this.getClass().getName(), "xxxxx-onProgressChanged;" + newProgress);
      if (newProgress == 100 && activity.showUrlPending) {
         webView.loadUrl("javascript:getShowUrl()");
         activity.showUrlPending = false;
         SdkLog.e(this.getClass().getName(), "xxxxx-javascript:getShowUrl()");
      }

   }
}
