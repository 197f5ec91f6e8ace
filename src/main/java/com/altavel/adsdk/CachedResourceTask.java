/*
 * Downloads one video ad's file in the background under the MD5 of its URL, then reports the
 * result to the controller's handler with cacheKey as the message object: 0x105 when ready, 0x106
 * when not.
 */
package com.altavel.adsdk;

import android.os.Message;

import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.DownloadUtil;
import com.altavel.adsdk.utils.Md5Util;
import com.altavel.adsdk.utils.SdkLog;

class CachedResourceTask implements Runnable {
    final VideoAdController outer;
    final AdEntity info;
    final String cacheKey;

    CachedResourceTask(VideoAdController outer, AdEntity info, String cacheKey) {
        this.outer = outer;
        this.info = info;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        try {
            String fileName = Md5Util.md5String(info.videoUrl);
            // The result also goes into the shared static videoReady flag, so whichever download
            // finishes last decides its value; this ad's key and message take its own result.
            boolean ready = DownloadUtil.downloadFile(fileName, info.videoMd5, info.videoUrl);
            VideoAdController.videoReady = ready;
            // An empty or null cacheKey skips the map entry, but the message is still sent with
            // that key as obj.
            if (!AdUtils.isEmptyOrNull(cacheKey)) {
                outer.readyMap.put(cacheKey, ready);
            }
            Message msg;
            if (ready) {
                msg = outer.handler.obtainMessage();
                SdkLog.e(getClass().getName(), "altavelAppid1:" + outer.appId);
                msg.obj = cacheKey;
                msg.what = 0x105;
                outer.handler.sendMessage(msg);
            } else {
                msg = outer.handler.obtainMessage();
                msg.obj = cacheKey;
                msg.what = 0x106;
                outer.handler.sendMessage(msg);
            }

        } catch (Exception e) {
            // 262 equals 0x106, so an exception reaches the handler as a failed download, but with
            // no cacheKey in obj and no map entry.
            outer.handler.sendEmptyMessage(262);
        }
    }
}
