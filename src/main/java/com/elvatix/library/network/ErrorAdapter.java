/*
 * Forwards each Volley error response to the owning RequestCallback, so callers implement onError
 * and never write a Volley listener.
 */
package com.elvatix.library.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorAdapter implements Response.ErrorListener {
    final RequestCallback owner;

    ErrorAdapter(RequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.onError(error);
    }
}
