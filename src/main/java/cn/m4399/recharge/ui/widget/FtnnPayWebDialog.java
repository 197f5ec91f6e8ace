/*
 * Runs a web payment flow inside a full-screen DialogFragment and turns page navigation into
 * WebPayCallback calls. newInstance stores the card flag and the start URL as arguments, which
 * onCreate and initWebView then read. PayWebViewClient watches every page start: a URL matched by
 * "pay_info_display.php" reports 4000, one matched by "ac=display" is passed to onAcDisplayUrl,
 * and either case ends the flow through finishPay. Any other URL just shows the loading dialog.
 * payFinished is shared by the client, the back-key handler and onCancel, so a cancel is only
 * reported while the payment is still open.
 */
package cn.m4399.recharge.ui.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.dialog.BaseDialog;
import cn.m4399.dialog.LoadingDialog;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.WebPayCallback;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.recharge.utils.common.StringUtils;

public class FtnnPayWebDialog extends DialogFragment {
    private View rootView;
    private LoadingDialog loadingDialog;
    WebPayCallback payCallback;
    /**
     * Card payments keep the page hidden, show a recharging message instead of the opening one,
     * and make the dialog non-cancelable.
     */
    private boolean cardType;
    /**
     * Set only in finishPay. Once true, any later page start closes the dialog at once, and cancel
     * and back-key handling no longer report a cancellation.
     */
    boolean payFinished = false;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebView webView = (WebView) rootView.findViewById(ResourceUtils.getIdId("pay_webview"));
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        webView.setWebViewClient(new PayWebViewClient());
        // Stays invisible until the first onPageFinished. For card payments it is never shown at
        // all.
        webView.setVisibility(View.INVISIBLE);
        String url = getArguments().getString("url");
        webView.loadUrl(url);
    }

    public static FtnnPayWebDialog newInstance(boolean card, String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("card_type", card);
        bundle.putString("url", url);
        FtnnPayWebDialog payWeb = new FtnnPayWebDialog();
        payWeb.setArguments(bundle);
        return payWeb;
    }

    /**
     * Needs cardType, so it must run after onCreate has read the arguments.
     */
    private void initLoadingDialog() {
        String promotMessage = ResourceUtils.getString("m4399_rec_on_opening_web");
        if (cardType) {
            promotMessage = ResourceUtils.getString("m4399_rec_on_recharging");
        }
        loadingDialog = new LoadingDialog(getActivity(), promotMessage);
    }

    private boolean hasKeyword(String url, String keyword) {
        return StringUtils.hasKeyword(url, keyword);
    }

    public void setCallback(WebPayCallback callback) {
        payCallback = callback;
    }

    class PayWebViewClient extends WebViewClient {
        private PayWebViewClient() {
        }

        /**
         * Stops loading, dismisses the loading dialog, marks the flow finished and closes this
         * dialog. Each caller reports its result before calling this.
         */
        void finishPay(WebView view) {
            view.stopLoading();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            payFinished = true;
            FtnnPayWebDialog.this.dismiss();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!cardType) {
                view.setVisibility(View.VISIBLE);
            }
            if (loadingDialog != null) {
                // hide rather than dismiss, so onPageStarted can show the same dialog again for
                // the next page.
                loadingDialog.hide();
            }
            view.requestFocus();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("onPageStarted: " + url);
            if (payFinished) {
                finishPay(view);
                return;
            }

            // Checked in order, so a URL matching both keywords reports 4000 rather than being
            // passed on as a display URL.
            if (hasKeyword(url, "pay_info_display.php")) {
                payCallback.onResult(4000, PayResult.messageOf(4000));
            } else if (hasKeyword(url, "ac=display")) {
                payCallback.onAcDisplayUrl(url);
            } else {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // Ordinary pages keep the flow open. Only the matched URLs fall through to
                // finishPay.
                return;
            }
            finishPay(view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.debug("onReceivedError\uff1a" + failingUrl);
            // Reports 7001 with the WebView's error text, then ends the flow like any other
            // result.
            payCallback.onResult(7001, description);
            finishPay(view);
        }

        @Override
        public void onReceivedSslError(WebView webView, final SslErrorHandler sslHandler, SslError sslError) {
            // Both buttons cancel the handler, so the page with the certificate error is not
            // loaded, whichever button is chosen.
            new AlertDialog.Builder(webView.getContext())
                    .setTitle(ResourceUtils.getString("m4399_ope_ssl_error"))
                    .setMessage(ResourceUtils.getString("m4399_ope_ssl_error_code") + sslError.getPrimaryError())
                    .setPositiveButton(ResourceUtils.getString("m4399_ope_continue"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sslHandler.cancel();
                        }
                    })
                    .setNegativeButton(ResourceUtils.getString("m4399_ope_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sslHandler.cancel();
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Covers every cancel, including the back-key confirmation below. The flag keeps a cancel
        // that follows a finished payment from being reported.
        if (!payFinished) {
            payCallback.onCancelled();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        setStyle(style, theme);
        // Requires the "card_type" argument that newInstance sets.
        cardType = getArguments().getBoolean("card_type");
        if (cardType) {
            setCancelable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId("m4399_rec_page_pay_web"), container, false);
        initLoadingDialog();
        initWebView();

        // Only the first back-key release, with no repeats and while the payment is still open, is
        // intercepted and answered with a confirmation dialog. Returning true consumes it, so the
        // dialog does not close by itself.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP &&
                        event.getRepeatCount() == 0 && !payFinished) {
                    BaseDialog witchDialog = new BaseDialog.Builder(getActivity())
                            .setTitle(ResourceUtils.getString("m4399_rec_pay_web_promot"))
                            .setCancelable(false)
                            .setMessage(ResourceUtils.getString("m4399_rec_pay_web_message"))
                            .setNegativeButton(ResourceUtils.getString("m4399_rec_pay_web_cancel"), new BaseDialog.OnTouchListener() {
                                @Override
                                public void onTouch(BaseDialog dialog) {

                                }
                            })
                            .setPositiveButton(ResourceUtils.getString("m4399_rec_pay_web_ok"), new BaseDialog.OnTouchListener() {
                                @Override
                                public void onTouch(BaseDialog dialog) {
                                    // Cancelling goes through onCancel, which reports onCancelled
                                    // because payFinished is still false.
                                    FtnnPayWebDialog.this.getDialog().cancel();
                                }
                            }).create();
                    witchDialog.show();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }
}
