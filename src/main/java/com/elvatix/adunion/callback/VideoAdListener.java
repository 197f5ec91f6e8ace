/*
 * Callbacks for a video ad from load through show, click and completion, plus close and failure.
 */
package com.elvatix.adunion.callback;

public interface VideoAdListener {

    void onVideoAdClosed();

    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdFailed(String errorMsg);

    void onVideoAdComplete();

    void onVideoAdClicked();
}
