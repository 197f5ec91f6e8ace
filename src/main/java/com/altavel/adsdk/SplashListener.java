/*
 * Receives splash ad outcomes: failure with a description, shown, clicked, timed out.
 */
package com.altavel.adsdk;

public interface SplashListener {
	void onAdFailed(String desc);
	void onAdShown();
	void onAdClick();
	void onAdTimeout();
}
