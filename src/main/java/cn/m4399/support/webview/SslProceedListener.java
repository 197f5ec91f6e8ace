/*
 * Continue button of the SSL error dialog. It tells the SslErrorHandler to go on with the load
 * despite the certificate error, then closes the dialog.
 */
package cn.m4399.support.webview;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
    final AlWebViewClient owner;
    final SslErrorHandler handler;

    SslProceedListener(AlWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
        dialog.dismiss();
    }
}
