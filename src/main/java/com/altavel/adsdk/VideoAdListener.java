/*
 * Callbacks for a video ad's readiness, start, progress, completion, close and failure.
 */
package com.altavel.adsdk;

public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdStart();

    void onVideoAdProgress(int progress, int percent);

    void onVideoAdComplete();

    void onVideoAdClose();

    void onVideoAdFailed(String message);
}
