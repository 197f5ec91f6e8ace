/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): a native ad's events for the host.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeAdEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
