/*
 * Full-screen, non-cancelable dialog that loads the pay URL from its arguments in a hidden WebView
 * and reacts to each page start. Result pages report to the callback and close the dialog; other
 * pages show a loading dialog. Load errors report a failure and close, and SSL errors raise an
 * alert whose cancel button alone gets the error handler. Closing sets finished, which makes later
 * page starts close again and keeps onCancel from reporting a cancel after a result.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.dialog.LoadingDialog;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.WebPayCallback;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.webview.SslCancelListener;
import cn.m4399.recharge.utils.common.StringUtils;

public class CardlPayWebDialog extends DialogFragment {
    private View rootView;
    private LoadingDialog loadingDialog;
    private WebPayCallback callback;
    /**
     * Set when the dialog closes itself; later page starts only close again and onCancel stays
     * silent.
     */
    private boolean finished = false;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // The layout must contain a WebView with id pay_webview.
        WebView webView = (WebView) rootView.findViewById(ResourceUtils.getIdId("pay_webview"));
        WebSettings webSettings = webView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new CardPayWebViewClient());
        // Nothing here makes it visible, so progress shows only through the loading dialog.
        webView.setVisibility(View.INVISIBLE);
        // Needs a url argument set by the caller before the view is created.
        webView.loadUrl(getArguments().getString("url"));
    }

    private boolean hasKeyword(String url, String keyword) {
        return StringUtils.hasKeyword(url, keyword);
    }

    /**
     * Must be set before the page loads, since page and error events call it with no null check.
     */
    public void setCallback(WebPayCallback callback) {
        this.callback = callback;
    }

    class CardPayWebViewClient extends WebViewClient {

        private CardPayWebViewClient() {
        }

        private void finishWeb(WebView web) {
            web.stopLoading();

            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            dismiss();
            finished = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("onPageStarted: " + url);
            if (finished) {
                finishWeb(view);
                return;
            }

            // A URL containing pay_info_display.php reports 4000; one with ac=display passes the
            // whole URL to onAcDisplayUrl; both then fall through to finishWeb.
            if (hasKeyword(url, "pay_info_display.php")) {
                callback.onResult(4000,
                        PayResult.messageOf(4000));
            } else if (hasKeyword(url, "ac=display")) {// 支付结束URL
                callback.onAcDisplayUrl(url);
            } else {
                String msg = ResourceUtils.getString("m4399_rec_on_recharging");
                // Only a dialog that exists and is hidden is replaced by a shown one; once
                // finishWeb nulls it, no new one appears.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog = LoadingDialog.show(getActivity(), msg);
                }

                return;
            }

            // 进入结果页面时终止WebView
            finishWeb(view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error, whatever the URL, reports 7001 and closes.
            callback.onResult(7001,
                    ResourceUtils.getString("m4399_rec_result_failed_pay_online"));
            finishWeb(view);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(ResourceUtils.getString("m4399_ope_ssl_error"));
            String message = ResourceUtils.getString("m4399_ope_ssl_error_code");
            message += error.getPrimaryError();
            builder.setMessage(message);
            // The handler goes only to the cancel button's listener; the alert offers no way to
            // proceed.
            builder.setNegativeButton(ResourceUtils.getString("m4399_ope_cancel"),
                    new SslCancelListener(this, handler));
            builder.create().show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (!finished) { // 将未完成状态向上传递
            callback.onCancelled();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(ResourceUtils.getLayoutId("m4399_rec_page_pay_web"), container, false);

        // Created hidden so that the first ordinary page start swaps in a shown one.
        loadingDialog = new LoadingDialog(getActivity());
        initWebView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (loadingDialog != null) {
            // Closes any loading dialog still up when the view goes away.
            loadingDialog.dismiss();
        }
    }
}
