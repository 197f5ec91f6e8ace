/*
 * Posts a notification saying a download was paused because the device is not on Wi-Fi, labeled
 * with the download's title or key. It stores the notification manager and a lazily created
 * NotificationHelper on the DownloadService for reuse. On API 26 and up the helper shows the
 * message; below that, a platform Notification is posted with the key's hash code as its ID.
 */
package com.altavel.adsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import android.text.TextUtils;

import com.altavel.adsdk.utils.NotificationHelper;

class PausedDownloadNotifier implements Runnable {
    final DownloadService service;
    final String title;
    final String key;
    final Context context;

    PausedDownloadNotifier(DownloadService service, String title, String key, Context context) {
        this.service = service;
        this.title = title;
        this.key = key;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // The label falls back from title to key, and stays empty if both are null or empty,
            // so the message then has no prefix.
            String t = "";

            if (!TextUtils.isEmpty(this.title)) {
                t = this.title;
            } else if (!TextUtils.isEmpty(this.key)) {
                t = this.key;
            }

            this.service.notificationManager = (NotificationManager) this.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // From API 26 (O) notifications go through NotificationHelper, which is created once
            // and kept on the service for reuse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(this.service.notificationUtils == null) {
                    this.service.notificationUtils = new NotificationHelper(this.service);
                }
                this.service.notificationUtils.showSimpleNotification(t, t
                        + "您当前在非WIFI网络环境下，已暂停下载");
            } else {
                Notification n = new Notification.Builder(
                        this.context)
                        .setContentTitle(t)
                        .setWhen(System.currentTimeMillis())
                        .setContentText(t + "您当前在非WIFI网络环境下，已暂停下载")
                        .setTicker(t + "您当前在非WIFI网络环境下，已暂停下载")
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .build();
                // With key.hashCode() as the ID, a repeat for the same key replaces the earlier
                // notification; a null key throws here and is caught.
                this.service.notificationManager.notify(this.key.hashCode(), n);
            }
        } catch (Exception e) {
        }
    }
}
