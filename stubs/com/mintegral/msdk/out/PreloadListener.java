/*
 * Stand-in for the Mintegral ad SDK (an ad service that is not here): told how a native preload
 * went.
 */
package com.mintegral.msdk.out;

public interface PreloadListener {
    void onPreloaded(int count);

    void onPreloadFailed(String message);
}
