package com.altavel.adsdk;

/**
 * Told when a banner shows an ad and when it is clicked.
 */
public interface AdListener {
    void onAdShow(Object source);

    void onAdClick();
}
