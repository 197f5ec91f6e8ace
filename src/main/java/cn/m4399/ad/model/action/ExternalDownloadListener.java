/*
 * Status callback for a download run by the external downloader. onSuccess shows a start message
 * with the app name and sends event 3, onProgress only logs, and onError takes the final code.
 */
package cn.m4399.ad.model.action;

import android.os.Bundle;

import cn.m4399.ad.callback.StatusCallback;
import cn.m4399.ad.model.track.AdEventTracker;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;

class ExternalDownloadListener implements StatusCallback {
    final ApkDownloader owner;
    final Bundle bundle;
    final AdEventTracker track;
    final String name;

    ExternalDownloadListener(ApkDownloader downloader, Bundle b, AdEventTracker track, String appId) {
        owner = downloader;
        bundle = b;
        this.track = track;
        name = appId;
    }

    @Override
    public void onSuccess() {
        Logger.log("================> External downloader: start download");

        owner.showMessage(ResourceUtils.getStringId("m4399ad_message_start_download"),
                bundle.getString("appName"));
        track.onAdEvent(3, bundle);
    }

    @Override
    public void onProgress(float done, float total) {
        Logger.log("================> External downloader: notify progress");
    }

    @Override
    public void onError(int code) {
        // The name leaves the shared downloading set before the code is examined, so a failed run
        // frees it too.
        ApkDownloader.downloading.remove(name);

        Logger.log("================> External downloader: download finished with code %s", code);

        // Codes 0 and 1 skip the failure branch: 0 sends event 4 and 1 sends nothing more. Any
        // other code, for example 2, shows the failure message and sends event 5.
        if (code != 0 && code != 1) {
            owner.showError(ResourceUtils.getStringId("m4399ad_message_download_failed"));
            track.onAdEvent(5, bundle);
            return;
        }

        if (code == 0)
            track.onAdEvent(4, bundle);
    }
}
