/*
 * Callbacks the app receives as an interstitial ad becomes ready, fails, shows, is clicked and
 * closes.
 */
package com.altavel.adsdk;

public interface InterstitialAdListener {
   void onInterstitialAdReady();

   void onInterstitialAdFailed(String error);

   void onInterstitialAdShow();

   void onInterstitialAdClick();

   void onInterstitialAdClose();
}
