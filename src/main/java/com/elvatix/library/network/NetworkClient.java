/*
 * Keeps one process-wide Volley request queue and sends GET string requests whose results reach a
 * RequestCallback. init must run before request: until then the queue is null, and request builds
 * the request but silently drops it.
 */
package com.elvatix.library.network;

import android.content.Context;

import com.elvatix.library.network.string.Utf8StringRequest;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NetworkClient {
    private RequestQueue requestQueue;

    /**
     * The holder is initialized on the first getInstance call, and class initialization creates
     * the single instance exactly once, even across threads.
     */
    private static class InstanceHolder {
        public static final NetworkClient INSTANCE = new NetworkClient();
    }

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public void init(Context context) {
        // Replaces the process-wide HttpsURLConnection defaults before the queue is built, so
        // connections opened through those defaults use them.
        TrustAllManager.installTrustAll();
        // The application context is used so the queue does not hold on to an activity passed in
        // by the caller.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void request(String url, RequestCallback<String> requestCallback) {
        Utf8StringRequest stringRequest = new Utf8StringRequest(url, requestCallback.successListener, requestCallback.errorListener);
        if (null != requestQueue) {
            requestQueue.add(stringRequest);
        }
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
