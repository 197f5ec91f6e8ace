/*
 * Callbacks for an interstitial ad's load, load failure, close and click events.
 */
package com.elvatix.adunion.callback;

public interface InterstitialListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String message);

    void onInterstitialClosed();

    void onInterstitialClicked();
}
