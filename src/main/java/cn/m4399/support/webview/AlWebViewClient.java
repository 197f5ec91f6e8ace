/*
 * Watches each page load of the WebView inside AlWebView. onPageStarted offers the url to the
 * interceptors first, and on the first pattern match it stops the load and hands the url over.
 * Otherwise it arms one 30-second TimeoutTask on the main thread. The task reports only if its url
 * is still the current one and nothing has cleared it. Load errors blank the page and send a
 * localized message to the ErrorListener. SSL errors are left to the base class or put to the user
 * in a dialog.
 */
package cn.m4399.support.webview;

import static cn.m4399.support.ResourceUtils.getString;
import static cn.m4399.support.ResourceUtils.getStringId;
import static cn.m4399.support.SystemChecks.isNetworkAvailable;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.support.Logger;

class AlWebViewClient extends WebViewClient {

    /**
     * Runs the timeout task on the main thread; release removes everything queued on it.
     */
    private final Handler handler;
    /**
     * Url from the latest onPageStarted; TimeoutTask compares against it, so an older load never
     * reports.
     */
    private String currentUrl;
    private UrlInterceptor[] interceptors;
    private AlWebView webView;
    private Context context;
    private boolean ignoreSslError;
    private ErrorListener errorListener;

    /**
     * One reusable task. Its url field is the url it is armed for, and an empty string means
     * disarmed.
     */
    private TimeoutTask timeoutTask;

    AlWebViewClient(Context context, AlWebView webView) {
        this.webView = webView;
        this.context = context;
        this.timeoutTask = new TimeoutTask();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns a message from a resource key. No connectivity wins regardless of the text.
     * Otherwise the upper-cased description is matched; for example "net::ERR_TIMED_OUT" gives the
     * timeout message, and anything unmatched gives the generic one.
     */
    private String getNetworkErrorMessage(String raw) {
        String msg;
        if (!isNetworkAvailable()) {
            msg = "m4399sdk_support_msg_network_off";
        } else {
            raw = raw.toUpperCase();
            msg = raw.contains("INTERNET_DISCONNECTED") ? "m4399sdk_support_msg_network_off"
                :
                    raw.contains("TIMED_OUT") ? "m4399sdk_support_msg_network_timeout"
                        : "m4399sdk_support_msg_network_abnormal";
        }
        return getString(msg);
    }

    private void showSslErrorDialog(SslErrorHandler handler) {
        new AlertDialog.Builder(context)
            .setTitle(getStringId("m4399sdk_support_title_ssl_error"))
            .setMessage(getStringId("m4399sdk_support_msg_ssl_error"))
            .setPositiveButton(getStringId("m4399sdk_support_action_goon"),
                new SslProceedListener(this, handler))
            .setNegativeButton(getStringId("m4399sdk_support_action_cancel"),
                new SslCancelListener(this, handler))
            .create()
            .show();
    }

    /**
     * Called from AlWebView.destroy. Afterwards timeoutTask is null, which the null checks in the
     * callbacks below allow for.
     */
    void release() {
        handler.removeCallbacksAndMessages(null);

        interceptors = null;
        errorListener = null;

        timeoutTask = null;
        webView = null;
        context = null;
    }

    void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    void setIgnoreSslError(boolean ignore) {
        this.ignoreSslError = ignore;
    }

    void setInterceptors(UrlInterceptor... interceptor) {
        this.interceptors = interceptor;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("++++++  onPageFinished: %s", url);

        // SDK < 4.4: The img load will blocks onPageFinished, set img enable when onPageFinished.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }

        // If not the last loading url that timeout.
        if (timeoutTask != null) {
            // Disarms the task rather than removing it; if it still fires, the empty url makes run
            // do nothing.
            timeoutTask.url = "";
        }
        view.requestFocus();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug(">>>>>>  onPageStarted: %s", url);

        currentUrl = url;

        // Intercept special urls.
        if (interceptors != null) {
            for (UrlInterceptor interceptor : interceptors) {
                // A plain substring match where the first match wins; null entries are skipped.
                if (interceptor != null && url.contains(interceptor.getUrlPattern())) {
                    // This load is not timed; the task stays for later loads.
                    if (timeoutTask != null) {
                        timeoutTask.url = "";
                    }
                    view.stopLoading();
                    interceptor.handle(view, url);
                    return;
                }
            }
        }

        TimeoutTask task = timeoutTask;
        if (task != null) {
            // Ensure that there is only one timed task running.
            handler.removeCallbacks(task);

            task.url = url;
            // Only the newest load is timed. For example, a redirect started at 10 s moves the
            // firing time to 40 s, with the redirect url.
            handler.postDelayed(task, 30_000L);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl) {
        Logger.debug("======  onReceivedError: %s, %s", description, failingUrl);

        if (interceptors != null) {
            for (UrlInterceptor iterceptor : interceptors) {
                // Errors for urls matching an interceptor produce no callback and also disarm the
                // timeout.
                if (iterceptor != null && failingUrl.contains(iterceptor.getUrlPattern())) {
                    // Dont means is timeout.
                    if (timeoutTask != null) {
                        timeoutTask.url = "";
                    }
                    return;
                }
            }
        }

        // Web error will be interrupted once, but then the url is being loaded.
        if (errorListener != null) {
            // The page is blanked before the listener is told. With no listener set, nothing is
            // done here.
            view.loadUrl("about:blank");
            errorListener.onError(failingUrl, getNetworkErrorMessage(description));
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // With the flag set, the base WebViewClient handles the error, and by default it cancels
        // the load. Otherwise the user chooses in the dialog, whose buttons call proceed or cancel
        // on the handler.
        if (ignoreSslError) {
            super.onReceivedSslError(view, handler, error);
        } else {
            showSslErrorDialog(handler);
        }
    }

    private class TimeoutTask implements Runnable {

        private String url;

        @Override
        public void run() {
            // Reports only if armed, if the armed load is still the newest and if a listener
            // exists. stop ends that load before the listener shows its error.
            if (!TextUtils.isEmpty(url) && url.equals(currentUrl) && errorListener != null) {
                String msg = getString("m4399sdk_support_msg_network_timeout");
                webView.stop();
                errorListener.onError(url, msg);
            }
        }
    }
}
