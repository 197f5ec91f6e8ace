/*
 * Retries a tagged video ad load. The tagged loadVideoAd posts this task with a 6000 ms delay
 * while a request is in flight, and run repeats that load for appId and logs it.
 */
package com.altavel.adsdk;

import com.altavel.adsdk.utils.SdkLog;

class DelayedLoadTask implements Runnable {
    final VideoAdController owner;
    final String appId;

    DelayedLoadTask(VideoAdController controller, String altavelAppid) {
        this.owner = controller;
        this.appId = altavelAppid;
    }

    @Override
    public void run() {
        owner.loadVideoAd(appId);
        SdkLog.e(getClass().getName(), "6秒后再次执行-loadVideoAd:" + appId);
    }
}
