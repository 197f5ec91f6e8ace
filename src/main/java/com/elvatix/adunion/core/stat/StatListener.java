/*
 * Logs each statistics response body or error message under the "STAT" tag; it neither retries nor
 * reports back.
 */
package com.elvatix.adunion.core.stat;

import com.elvatix.library.network.RequestCallback;
import com.android.volley.VolleyError;
import com.elvatix.library.util.LogUtil;

final class StatListener extends RequestCallback<String> {

    @Override
    public void onError(VolleyError error) {
        LogUtil.log("STAT", error.getMessage());
    }

    @Override
    public void onSuccess(String response) {
        LogUtil.log("STAT", response);
    }
}
