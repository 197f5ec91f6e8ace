/*
 * Drives AlWebView's progress bar from load progress. It also reports any page whose title
 * contains a configured error title.
 */
package cn.m4399.support.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final AlWebView webView;

    ProgressChromeClient(AlWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is filled first and hidden 400 ms later. Any lower value makes the bar
        // visible again, so a new load reopens it.
        if (newProgress == 100) {
            webView.progressBar.setProgress(newProgress);
            // If no delay when immediately set visibility, so the progress bar will retain.
            webView.progressBar.postDelayed(new HideProgressRunnable(this), 400L);
        } else {
            webView.progressBar.setVisibility(View.VISIBLE);
            webView.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        if (webView.callback != null) {
            // Each matching entry reports the stored url, not the view's current one, and then
            // blanks the page.
            for (String err : webView.errorTitles) {
                if (title != null && title.contains(err)) {
                    // Intercept the current web url.
                    webView.callback.onError(webView.url, title);
                    view.loadUrl("about:blank");
                }
            }
        }
    }
}
