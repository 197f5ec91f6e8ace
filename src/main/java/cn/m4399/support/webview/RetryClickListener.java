/*
 * Handles a tap on the error panel. It hides the panel, shows the WebView and reloads the last
 * failed url with the same listener.
 */
package cn.m4399.support.webview;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final BrowseUrlDialog dialog;

    RetryClickListener(BrowseUrlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.showWebView(v);
        // Reload current url.
        dialog.webView.load(dialog.currentUrl, dialog.errorListener);
    }
}
