/*
 * Each instance builds two adapters bound to itself, so Volley's success and error calls end in
 * the subclass's onSuccess and onError.
 */
package com.elvatix.library.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class RequestCallback<T> {
    /**
     * These are created during field initialization, so every subclass instance has both listeners
     * before its own constructor runs.
     */
    protected Response.Listener<T> successListener = new SuccessAdapter(this);
    protected Response.ErrorListener errorListener = new ErrorAdapter(this);

    public Response.Listener<T> getSuccessListener() {
        return successListener;
    }

    public abstract void onSuccess(T response);

    public abstract void onError(VolleyError error);

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }
}
