/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps whichever
 * handler was there before. On a crash it turns the stack trace into text. Only when that text
 * contains the given package string does it post the report fields, the page URL and the trace as
 * a URL-encoded form, from a separate thread, waiting up to five seconds for it. Either way the
 * exception then goes to the kept handler, so the usual crash handling still runs.
 */
package cn.m4399.support.report;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import cn.m4399.support.Logger;

/**
 * Reports the uncaught exceptions whose stack trace passes through the SDK's package to the report
 * url, then hands each exception on to the handler that was there before.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    /**
     * Serves as the connect and read timeout of the report and as the crashing thread's longest
     * wait for the sender; the join caps the wait at this even when connecting and reading
     * together take longer.
     */
    private static final int TIMEOUT_MS = 5000;

    private final String url;
    private final String pkg;
    private final String pageUrl;
    private final ReportParams params;
    private final Thread.UncaughtExceptionHandler previous;

    private ExceptionReporter(String url, String pkg, String pageUrl, ReportParams params,
                              Thread.UncaughtExceptionHandler previous) {
        this.url = url;
        this.pkg = pkg;
        this.pageUrl = pageUrl;
        this.params = params;
        this.previous = previous;
    }

    /**
     * Called again, it takes the place of the reporter set before.
     */
    public static void init(String url, String pkg, String pageUrl, ReportParams params) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Unwraps an earlier reporter so repeated init calls don't chain reporters: the new one
        // wraps the original handler, and a crash is reported once.
        if (previous instanceof ExceptionReporter) {
            previous = ((ExceptionReporter) previous).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(url, pkg, pageUrl, params,
                previous));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        final String stack = Log.getStackTraceString(ex);
        // A plain substring test on the whole trace text, which includes the class names of every
        // frame and of the cause chain.
        if (stack.contains(pkg)) {
            // The process is about to die, so the report is sent at once, off this thread (which
            // may be the main one), and waited for a short while.
            Thread sender = new Thread(new Runnable() {
                @Override
                public void run() {
                    send(stack);
                }
            });
            sender.start();
            try {
                sender.join(TIMEOUT_MS);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag before the exception goes on; the report may still
                // be in flight.
                Thread.currentThread().interrupt();
            }
        }
        // With no earlier handler the exception ends here, after the report.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private void send(String stack) {
        try {
            StringBuilder form = new StringBuilder();
            // The report's own fields come first, in the order their pairs were added, followed by
            // page and stack.
            for (Map.Entry<String, String> param : params.params.entrySet()) {
                append(form, param.getKey(), param.getValue());
            }
            append(form, "page", pageUrl);
            append(form, "stack", stack);

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Reading the response code sends the request and waits for the answer; the code is
            // only logged.
            Logger.info("Exception reported: %d", connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Logger.error("Report exception failed: %s", e.getMessage());
        }
    }

    /**
     * A null value goes as an empty string, and pairs are joined with '&' after the first.
     */
    private static void append(StringBuilder form, String key, String value) throws Exception {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }
}
