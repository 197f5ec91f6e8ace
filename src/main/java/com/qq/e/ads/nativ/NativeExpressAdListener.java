/*
 * Callbacks for express native ads; each receives the NativeExpressADView involved,
 * onAdPlayProgress also gets a long progress and onAdRenderError an AdError.
 */
package com.qq.e.ads.nativ;

public interface NativeExpressAdListener {

    void onAdLoaded(NativeExpressADView adView);

    void onAdPlayProgress(NativeExpressADView adView, long progress);

    void onAdRenderError(NativeExpressADView adView, com.qq.e.comm.util.AdError error);

    void onAdExposed(NativeExpressADView adView);

    void onAdClicked(NativeExpressADView adView);

    void onAdClosed(NativeExpressADView adView);

    void onAdOpened(NativeExpressADView adView);

    void onAdLeftApplication(NativeExpressADView adView);

    void onAdDestroyed(NativeExpressADView adView);

}
