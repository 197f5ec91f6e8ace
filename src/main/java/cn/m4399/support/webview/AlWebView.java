/*
 * A LinearLayout that inflates a WebView and a horizontal ProgressBar and wires them to helpers in
 * this package. AlWebViewClient handles interception, timeouts, load errors and SSL prompts.
 * ProgressChromeClient drives the bar and checks page titles. BackKeyListener maps Back to history
 * navigation. Those helpers read the package-private fields directly. destroy, which also runs on
 * detach, nulls webView and webClient, so load, stop and the setters must not be called after it.
 */
package cn.m4399.support.webview;

import static cn.m4399.support.ResourceUtils.getArrayId;
import static cn.m4399.support.ResourceUtils.getIdId;
import static cn.m4399.support.ResourceUtils.getLayoutId;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class AlWebView extends LinearLayout {
    String url;
    WebView webView;
    ProgressBar progressBar;
    ErrorListener callback;
    /**
     * Title substrings read from a string-array resource; a received page title that contains any
     * of them is treated as an error page.
     */
    final String[] errorTitles;
    private AlWebViewClient webClient;

    public AlWebView(Context context) {
        super(context);
        errorTitles =
            context.getResources().getStringArray(getArrayId("m4399sdk_support_error_web_titles"));
        initViews(context);
    }

    public AlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorTitles =
            context.getResources().getStringArray(getArrayId("m4399sdk_support_error_web_titles"));
        initViews(context);
    }

    /**
     * The layout must be inflated into this view before findViewById can find the children, and
     * setupWebView needs webView already assigned.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId("m4399sdk_support_webview_with_progress"),
            this);
        webView = (WebView) findViewById(getIdId("m4399sdk_support_al_webview"));
        webView.setOnKeyListener(new BackKeyListener(this));
        progressBar = (ProgressBar) findViewById(getIdId("m4399sdk_support_al_webview_hpb"));
        setupWebView();
    }

    private void setupWebView() {
        configureSettings();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webClient = new AlWebViewClient(getContext(), this);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new ProgressChromeClient(this));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings ws = webView.getSettings();

        // Config.
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(true);
        ws.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Image loader: SDK >= 4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            // Below KitKat, images start disabled and AlWebViewClient.onPageFinished turns them on
            // once the page finishes.
            ws.setLoadsImagesAutomatically(false);
        }
    }

    /**
     * Safe to call twice: the null check lets an explicit call and onDetachedFromWindow both run
     * it. Swapping in plain clients stops further callbacks into this view's helpers.
     */
    public void destroy() {
        if (webView == null) {
            // Already destroyed, by the host or by the detach that follows it.
            return;
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        this.webView = null;

        // Drops the client's queued timeout callbacks and its references before the client itself
        // is dropped.
        webClient.release();
        webClient = null;

        this.callback = null;
    }

    /**
     * Stores url and callback for ProgressChromeClient's title check, gives the listener and
     * interceptors to the client, then starts the load. An empty interceptor array means no url is
     * intercepted.
     */
    public void load(String url, ErrorListener callback, UrlInterceptor... interceptor) {
        this.url = url;
        this.callback = callback;
        webClient.setErrorListener(callback);
        webClient.setInterceptors(interceptor);
        webView.loadUrl(url);
    }

    public void stop() {
        webView.stopLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.destroy();
    }

    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    public void setShouldIgnoreSslError(boolean ignoreSslError) {
        webClient.setIgnoreSslError(ignoreSslError);
    }
}
