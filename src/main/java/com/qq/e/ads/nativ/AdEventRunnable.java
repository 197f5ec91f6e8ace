/*
 * Defers a callback notification: running it hands the stored callback and event code to the
 * owner's notifyCallback, so the call can be posted and run later.
 */
package com.qq.e.ads.nativ;

import com.qq.e.ads.AdBase;

class AdEventRunnable implements Runnable {
    private NativeAdNotifier owner;
    private AdBase.Callback callback;
    private int eventCode;

    AdEventRunnable(NativeAdNotifier owner, AdBase.Callback callback, int eventCode) {
        this.owner = owner;
        this.callback = callback;
        this.eventCode = eventCode;
    }

    @Override
    public void run() {
        owner.notifyCallback(callback, eventCode);
    }
}
