/*
 * Receives AdLoader's outcome: a built NativeAd with the server message, or a failure string.
 */
package com.altavel.adsdk;

public interface AdListener2 {

	public void onAdRecieved(String msg, NativeAd nativeAd);

	public void onAdFailed(String msg);

}
