/*
 * Shows an ad's target page in an AlWebView: onCreate loads the URL from the intent extra with a
 * BrowseWebCallback as the error listener, and hands the page's downloads to a
 * DownloadListenerImpl. showNetworkError hides the web view behind an error view, and showWebView
 * swaps them back; both are driven from the helper classes that are given this activity.
 */
package cn.m4399.ad.control.ui;

import static cn.m4399.support.ResourceUtils.getDrawableId;
import static cn.m4399.support.ResourceUtils.getIdId;
import static cn.m4399.support.ResourceUtils.getLayoutId;
import static cn.m4399.support.SystemChecks.isNetworkAvailable;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.support.download.DownloadListenerImpl;
import cn.m4399.support.webview.AlWebView;
import cn.m4399.support.webview.ErrorListener;

/**
 * The in-app browser of an ad's target page; a failed load shows the network error, and a tap on
 * it loads the page again.
 */
public class TargetBrowseActivity extends Activity {
    AlWebView webView;
    String targetUrl;
    ErrorListener webClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("m4399sdk_support_dialog_browse_url"));

        webView = (AlWebView) findViewById(getIdId("m4399sdk_support_webview_universal"));
        webView.setDownloadListener(new DownloadListenerImpl());
        // Null when the extra is absent; the URL stays in a field alongside webClient for the
        // helper classes.
        targetUrl = getIntent().getStringExtra("cn.m4399.ad.KEY_TARGET_URL");
        webClient = new BrowseWebCallback(this);
        webView.load(targetUrl, webClient);
    }

    void showWebView(View error) {
        webView.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
    }

    void showNetworkError(String message) {
        webView.setVisibility(View.GONE);
        ((ImageView) findViewById(getIdId("m4399sdk_support_iv_network_error"))).setImageResource(
                getDrawableId(isNetworkAvailable() ? "m4399sdk_support_ic_network_timeout"
                        : "m4399sdk_support_ic_network_off"));
        ((TextView) findViewById(getIdId("m4399sdk_support_tv_network_error"))).setText(message);

        View error = findViewById(getIdId("m4399sdk_support_ripple_network_error"));
        error.setVisibility(View.VISIBLE);
        // The listener is set again each time the error view is shown.
        error.setOnClickListener(new BrowseClickListener(this));
    }
}
