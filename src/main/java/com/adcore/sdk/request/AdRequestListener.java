package com.adcore.sdk.request;

/**
 * Told the ad server's reply, or why there is none.
 */
public interface AdRequestListener {
    void onSuccess(String response);

    void onError(String message);
}
