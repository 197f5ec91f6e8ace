/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): hands an ad's event code to its callback.
 */
package com.qq.e.ads.nativ;

import com.qq.e.ads.AdBase;

public class NativeAdNotifier {
    public void notifyCallback(AdBase.Callback callback, int code) {
        if (callback != null) {
            callback.onEvent(code);
        }
    }
}
