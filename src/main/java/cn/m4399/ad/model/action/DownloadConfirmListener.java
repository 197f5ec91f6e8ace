/*
 * Dialog result for an APK download. Only BUTTON_POSITIVE proceeds, and any other button does
 * nothing. It marks the name in the shared downloading set, then starts the download.
 */
package cn.m4399.ad.model.action;

import android.content.DialogInterface;
import android.os.Bundle;

import cn.m4399.ad.model.track.AdEventTracker;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final ApkDownloader owner;
    final String name;
    final Bundle bundle;
    final AdEventTracker track;

    DownloadConfirmListener(ApkDownloader downloader, String appId, Bundle b, AdEventTracker track) {
        owner = downloader;
        name = appId;
        bundle = b;
        this.track = track;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) return;

        // The name is added before startDownload, so the set already holds it when the download
        // begins.
        ApkDownloader.downloading.add(name);
        owner.startDownload(name, bundle, track);
    }
}
