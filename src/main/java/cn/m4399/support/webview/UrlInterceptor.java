package cn.m4399.support.webview;

import android.webkit.WebView;

/**
 * Interceptors are checked in order by substring, and a match stops the load before handle is
 * called.
 */
public interface UrlInterceptor {
    /**
     * The url pattern to intercept, which may be a part of it, not a full url.
     *
     * @return The url pattern.
     */
    String getUrlPattern();

    /**
     * Handles a url that contains {@link #getUrlPattern()}.
     *
     * @param view The webView.
     * @param url the url.
     */
    void handle(WebView view, String url);
}
