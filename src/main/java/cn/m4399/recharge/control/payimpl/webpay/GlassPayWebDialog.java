package cn.m4399.recharge.control.payimpl.webpay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.webview.SslCancelListener;
import cn.m4399.recharge.utils.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class GlassPayWebDialog extends DialogFragment {
    private View rootView;
    private LoadingDialog loadingDialog;
    /**
     * Set only after the weixin intent starts; onResume then closes and passes pendingUrl on.
     */
    private boolean wxLaunched;
    private String pendingUrl;
    private boolean finished = false;
    private WebPayCallback callback;

    /**
     * Supplies the url argument that initWebView reads; setCallback must follow before the dialog
     * shows.
     */
    public static GlassPayWebDialog newInstance(String url) {
        Bundle argument = new Bundle();
        argument.putString("url", url);

        GlassPayWebDialog dialog = new GlassPayWebDialog();
        dialog.setArguments(argument);

        return dialog;
    }

    public void setCallback(WebPayCallback callback) {
        this.callback = callback;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebView webView = (WebView) rootView.findViewById(ResourceUtils.getIdId("pay_webview"));
        WebSettings webSettings = webView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new GlassPayWebViewClient());
        webView.setVisibility(View.INVISIBLE);

        String payUrl = getArguments().getString("url");
        Map<String, String> headers = new HashMap<String, String>();
        // The Referer header goes only with this first load.
        headers.put("Referer", "http://pay.example");
        webView.loadUrl(payUrl, headers);
    }

    private boolean hasKeyword(String url, String keyword) {
        return StringUtils.hasKeyword(url, keyword);
    }

    class GlassPayWebViewClient extends WebViewClient {
        private GlassPayWebViewClient() {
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
            if (finished) {
                finishWeb(view);
                return;
            }

            // No ac=display check here: the finishing URL arrives through onResume after the app
            // returns.
            if (hasKeyword(url, "pay_info_display.php")) {
                callback.onResult(4000,
                        PayResult.messageOf(4000));
            } else {
                String msg = ResourceUtils.getString("m4399_rec_launching_wxapp");
                // Shows the launching text only when the current dialog exists and is hidden;
                // after finishWeb nulls it, none appears.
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

            // The WebView cannot load this scheme, so its load error is the cue to open the URL as
            // an outside intent.
            if (failingUrl.startsWith("weixin://")) {
                Intent i = new Intent();
                i.setData(Uri.parse(failingUrl));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No app handles the scheme: the payment ends as on any other load error.
                    callback.onResult(7001,
                            ResourceUtils.getString("m4399_rec_wx_pay_failed_miss_protocol"));
                    finishWeb(view);
                    return;
                }
                // Kept only when an activity actually started.
                pendingUrl = failingUrl;
                wxLaunched = true;
            } else {
                // Any other failing URL reports 7001 with the same missing-protocol text and
                // closes.
                callback.onResult(7001,
                        ResourceUtils.getString("m4399_rec_wx_pay_failed_miss_protocol"));
                finishWeb(view);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(ResourceUtils.getString("m4399_ope_ssl_error"));
            String message = ResourceUtils.getString("m4399_ope_ssl_error_code");
            message += error.getPrimaryError();
            builder.setMessage(message);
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

        // Created hidden so that the first ordinary page start replaces it with a shown one.
        loadingDialog = new LoadingDialog(getActivity());
        initWebView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on the first show, while wxLaunched is still false; after the app
        // returns, the dialog closes and hands the weixin URL to onAcDisplayUrl, leaving finished
        // false.
        if (wxLaunched) {
            dismiss();
            callback.onAcDisplayUrl(pendingUrl);
        }
    }
}
