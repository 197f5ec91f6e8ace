/*
 * Reports a failed JSON POST. It logs the URL and the error, then hands the callback a failed
 * Result with code 199 and the error's message.
 */
package cn.m4399.support.network;

import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class JsonErrorListener implements Response.ErrorListener {
    final String url;
    final ResultCallback callback;

    JsonErrorListener(String url, ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("error response: %s, %s", url, error.toString());
        // The message comes from the error itself and may be null.
        callback.onFinished(new Result<>(199, false, error.getMessage()));
    }
}
