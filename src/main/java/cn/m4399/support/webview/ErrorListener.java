/*
 * Receives a failed url with either a message or, from ProgressChromeClient, the page title.
 */
package cn.m4399.support.webview;

public interface ErrorListener {
    void onError(String url, String errorTitle);
}
