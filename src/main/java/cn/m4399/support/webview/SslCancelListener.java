/*
 * Cancel button of the SSL error dialog. It cancels the pending load through its SslErrorHandler,
 * then closes the dialog; any WebViewClient is accepted as owner.
 */
package cn.m4399.support.webview;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

public class SslCancelListener implements DialogInterface.OnClickListener {
    final WebViewClient owner;
    final SslErrorHandler handler;

    public SslCancelListener(WebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
        dialog.dismiss();
    }
}
