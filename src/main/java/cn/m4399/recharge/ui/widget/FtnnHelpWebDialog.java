/*
 * Shows a fixed payment-help web page in a full-screen, untitled DialogFragment. onCreateView
 * inflates the layout and calls initWebView, which enables JavaScript and zoom and attaches a
 * client that shows a loading dialog while each page loads.
 */
package cn.m4399.recharge.ui.widget;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.dialog.LoadingDialog;
import cn.m4399.support.ResourceUtils;

public class FtnnHelpWebDialog extends DialogFragment {
    private View rootView;
    /**
     * Holds the loading dialog opened by onPageStarted until onPageFinished dismisses it. Clearing
     * it to null keeps a second finish event from dismissing it again.
     */
    LoadingDialog loadingDialog;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebView webView = (WebView) rootView.findViewById(ResourceUtils.getIdId("pay_webview"));
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                String promptMessage = ResourceUtils.getString("m4399_rec_on_opening_web");
                // A new loading dialog is opened for every page start, including redirects, and
                // replaces the reference held in loadingDialog.
                loadingDialog = LoadingDialog.show(getActivity(), promptMessage);
            }
        });
        webView.loadUrl("http://my.vendor.example/help/article-pay");
    }

    public static FtnnHelpWebDialog newInstance() {
        return new FtnnHelpWebDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent full-screen theme with no title makes the web page fill the screen.
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId("m4399_rec_page_pay_web"), container, false);
        initWebView();
        return rootView;
    }
}
