/*
 * Stand-in for an outside ad network's SDK (com.bytedance.sdk.openadsdk), which this project does
 * not hold: its ad loader. The network can't be reached here, so every load answers no fill.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdNative {

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        // This stub answers an error at once, while the SDK requests the ad and calls back later.
        listener.onError(20001, "no fill: the ad network is a stand-in (slot " + slot.codeId + ")");
    }
}
