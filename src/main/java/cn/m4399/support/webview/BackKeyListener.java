/*
 * Maps Back to the WebView's history. On key-down with a page to go back to, it navigates back and
 * consumes the event; otherwise it returns false so the key is handled normally.
 */
package cn.m4399.support.webview;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final AlWebView webView;

    BackKeyListener(AlWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((keyCode == KeyEvent.KEYCODE_BACK && this.webView.webView.canGoBack())) {
                this.webView.webView.goBack();
                return true;
            }
        }
        return false;
    }
}
