/*
 * Turns a Volley failure into a failed Result for the caller. It logs the URL with the error, then
 * reports code 199 and the error's message to the stored callback.
 */
package cn.m4399.support.network;

import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorResponseListener implements Response.ErrorListener {
    final String url;
    final ResultCallback callback;

    ErrorResponseListener(String url, ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("error response: %s, %s", url, error.toString());
        // The message is whatever the error carries, and it may be null.
        callback.onFinished(new Result<>(199, false, error.getMessage()));
    }
}
