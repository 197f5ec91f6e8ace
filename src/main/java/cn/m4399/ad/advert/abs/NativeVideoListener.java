/*
 * Passes player callbacks to the owning native ad: start and completion go to notifyVideoStart and
 * notifyVideoEnd, and pause is ignored.
 */
package cn.m4399.ad.advert.abs;

import cn.m4399.support.videoplay.Player;
import cn.m4399.support.videoplay.PlayerListener;

class NativeVideoListener implements PlayerListener {

    final AbsNativeAd owner;

    NativeVideoListener(AbsNativeAd ad) {
        owner = ad;
    }

    @Override
    public void onStart(Player player) {
        owner.notifyVideoStart();
    }

    @Override
    public void onPause(Player player) {
    }

    @Override
    public void onComplete(Player player) {
        owner.notifyVideoEnd();
    }
}
