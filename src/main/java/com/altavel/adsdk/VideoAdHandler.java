/*
 * Turns handler messages into listener callbacks for VideoAdController on the handler's Looper
 * thread. Messages with what 261 and 262 both set the controller's loadState back to IDLE, then
 * report readiness or a cache failure. msg.obj carries the altavelAppid, and whether it is empty
 * decides whether loadListener or videoListener is told; other what values are ignored.
 */
package com.altavel.adsdk;

import android.os.Handler;
import android.os.Message;

import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.SdkLog;

class VideoAdHandler extends Handler {
    final VideoAdController owner;

    VideoAdHandler(VideoAdController controller) {
        this.owner = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Success: loadState is freed before the callback, so a listener can start a new load
            // at once; readyMap is not touched here.
            case 261:
                owner.loadState = VideoAdController.STATE_IDLE;
                SdkLog.e(getClass().getName(), "loadVideo:" + VideoAdController.videoReady);
                String altavelAppid = msg.obj + "";
                SdkLog.e(getClass().getName(), "altavelAppid2:" + altavelAppid);
                if (!AdUtils.isEmptyOrNull(altavelAppid)) {
                    if (null != owner.loadListener)
                        owner.loadListener.onOpenUrl(altavelAppid);
                } else {
                    if (null != owner.videoListener) {
                        owner.videoListener.onVideoAdReady();
                    }
                }
                break;
            // Failure: loadState is freed too. Any adMap entry for this id is kept, and the
            // listener gets the fixed cache-failure message.
            case 262:
                owner.loadState = VideoAdController.STATE_IDLE;
                String failAppid = msg.obj + "";
                if (!AdUtils.isEmptyOrNull(failAppid)) {
                    if (null != owner.loadListener)
                        owner.loadListener.onOpenUrlWithTitle("缓存失败", failAppid);
                } else {
                    if (null != owner.videoListener) {
                        owner.videoListener.onVideoAdFailed("缓存失败");
                    }
                }
                break;
            default:
                break;
        }
    }
}
