/*
 * Callbacks for a feed ad's show, click, close and failure events.
 */
package com.elvatix.adunion.callback;

public interface FeedListener {

    void onAdShow();

    void onAdFailed(String errorMsg);

    void onAdClick();

    void onAdClose();
}
