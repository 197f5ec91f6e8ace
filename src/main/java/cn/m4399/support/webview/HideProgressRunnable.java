/*
 * Hides the owning AlWebView's progress bar; ProgressChromeClient posts it with a delay once
 * progress reaches 100.
 */
package cn.m4399.support.webview;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final ProgressChromeClient owner;

    HideProgressRunnable(ProgressChromeClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.webView.progressBar.setVisibility(View.GONE);
    }
}
