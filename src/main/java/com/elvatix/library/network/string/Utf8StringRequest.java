/*
 * Decodes every response body as UTF-8, ignoring any charset in the Content-Type header. Each
 * request sends the header map built by HeaderUtils from the context that AdUnionSdk returns.
 * Cache metadata still comes from the response headers, so Volley's caching behaves as it does for
 * a plain StringRequest.
 */
package com.elvatix.library.network.string;

import android.support.annotation.Nullable;

import com.elvatix.adunion.core.AdUnionSdk;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.elvatix.library.util.HeaderUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class Utf8StringRequest extends StringRequest {
    public Utf8StringRequest(int method, String url, Response.Listener<String> listener, @Nullable Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * This constructor leaves the method to StringRequest, which uses GET.
     */
    public Utf8StringRequest(String url, Response.Listener<String> listener, @Nullable Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Every Java platform must support UTF-8, so the fallback to the platform's default
            // charset below is not expected to run.
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The cache entry comes from headers such as Cache-Control, Expires and ETag, which decide
        // how long Volley may reuse this body.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }


    @Override
    public Map<String, String> getHeaders() {
        // Volley calls this when the request is performed, so the headers are built anew for each
        // request from the SDK's current context.
        return HeaderUtils.buildHeaders(AdUnionSdk.getContext());
    }
}
