package com.altavel.adsdk.http;

import android.os.Looper;

import java.io.InputStream;

/**
 * Runs one HttpTask on a dispatcher thread: the request, the parse of its body, then the task's
 * callback on the main thread (0 success, 1 failure with the task's response set). Two tasks
 * are equal when they ask the same thing the same way.
 */
public class RequestTask implements Runnable {
    final HttpTask httpTask;

    public RequestTask(HttpTask httpTask) {
        this.httpTask = httpTask;
    }

    @Override
    public void run() {
        // Bound to the main looper, so the callback lands there whichever thread runs this task.
        ResponseHandler handler = new ResponseHandler(this, Looper.getMainLooper());
        try {
            HttpClientManager client = HttpClientManager.getInstance();
            InputStream in = httpTask.method == HttpTask.METHOD_POST
                    ? client.executePost(httpTask.url, httpTask.body) : client.executeGet(httpTask.url);
            // A null stream or body fails with code 1; any exception, the parser's included, fails
            // with code 2.
            String body = in == null ? null : ResponseUtils.readString(in, "UTF-8");
            if (body == null) {
                fail(handler, 1, "no answer");
                return;
            }
            httpTask.result = httpTask.parser == null ? body : httpTask.parser.parse(body);
            handler.sendEmptyMessage(0);
        } catch (Throwable e) {
            fail(handler, 2, String.valueOf(e.getMessage()));
        }
    }

    private void fail(ResponseHandler handler, int code, String message) {
        ErrorInfo error = new ErrorInfo();
        error.errorCode = code;
        error.errorMsg = message;
        httpTask.response = error;
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RequestTask)) {
            return false;
        }
        HttpTask that = ((RequestTask) other).httpTask;
        // The body compares by reference, so two tasks with equal but separate bodies are not
        // equal.
        return httpTask.selector == that.selector && httpTask.method == that.method
                && String.valueOf(httpTask.url).equals(that.url) && String.valueOf(httpTask.tag).equals(String.valueOf(that.tag))
                && httpTask.body == that.body;
    }

    @Override
    public int hashCode() {
        // Uses only url and selector, both compared by equals, so equal tasks hash alike.
        return String.valueOf(httpTask.url).hashCode() * 31 + httpTask.selector;
    }
}
