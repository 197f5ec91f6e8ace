/*
 * POSTs a JSON object through the shared Volley queue. Success goes to JsonSuccessListener and
 * failure to JsonErrorListener, and both report to the same callback.
 */
package cn.m4399.support.network;

import cn.m4399.support.ResultCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Helper to POST JSON
 */
public class JsonPostRequest extends JsonObjectRequest {
    public JsonPostRequest(String url, JSONObject data,
                           ResultCallback<ResponseHolder> callback) {
        super(Method.POST, url, data,
                new JsonSuccessListener(url, data, callback),
                new JsonErrorListener(url, callback));
    }

    public void send() {
        // A class-wide tag lets every pending JSON POST be cancelled together through the queue.
        setTag(JsonPostRequest.class.getName());
        // Each request gets a 15-second timeout with no retries, so a slow server gets the POST
        // only once.
        setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0, // disable retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHolder.getRequestQueue().add(this);
    }
}
