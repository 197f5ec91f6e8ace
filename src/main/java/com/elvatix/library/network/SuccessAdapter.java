/*
 * Forwards each Volley success response, untyped, to the owning RequestCallback's onSuccess.
 */
package com.elvatix.library.network;

import com.android.volley.Response;

class SuccessAdapter implements Response.Listener {
    final RequestCallback owner;

    SuccessAdapter(RequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        owner.onSuccess(response);
    }
}
