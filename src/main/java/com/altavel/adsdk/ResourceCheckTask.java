/*
 * Downloads the controller's pendingAd video under the MD5 of its URL and stores the result in the
 * shared static videoReady flag. It then posts an empty 0x105 when ready or 0x106 when not; an
 * exception posts 262 instead.
 */
package com.altavel.adsdk;

import com.altavel.adsdk.utils.DownloadUtil;
import com.altavel.adsdk.utils.Md5Util;

/** Background download task that verifies the readiness of a video ad. */
class ResourceCheckTask implements Runnable {
    final VideoAdController outer;

    ResourceCheckTask(VideoAdController outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            String fileName = Md5Util.md5String(outer.pendingAd.videoUrl);
            VideoAdController.videoReady = DownloadUtil.downloadFile(fileName, outer.pendingAd.videoMd5, outer.pendingAd.videoUrl);
            if (VideoAdController.videoReady) {
                outer.handler.sendEmptyMessage(0x105);
            } else {
                outer.handler.sendEmptyMessage(0x106);
            }
        } catch (Exception e) {
            outer.handler.sendEmptyMessage(262);
        }
    }
}
