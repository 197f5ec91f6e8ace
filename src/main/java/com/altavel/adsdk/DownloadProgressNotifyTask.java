/*
 * Posts or refreshes a download-progress notice whose title and text come from the names and the
 * preformatted progressText. The notification manager and the lazily built helper are stored on
 * the shared DownloadService, as in the other notify tasks. Any exception is ignored, so a failed
 * update just leaves the previous notice.
 */
package com.altavel.adsdk;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.NotificationHelper;

/**
 * Updates a progress notification while an APK download is in progress.
 * Uses {@link NotificationHelper} on Android O+ and the classic API
 * otherwise.
 */
class DownloadProgressNotifyTask implements Runnable {
    final DownloadService service;
    final String primaryName;
    final String secondaryName;
    final Context context;
    final String progressText;

    DownloadProgressNotifyTask(DownloadService service, String primaryName,
                               String secondaryName, Context context,
                               String progressText) {
        this.service = service;
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
        this.context = context;
        this.progressText = progressText;
    }

    @Override
    public void run() {
        try {
            // This uses the same title rule as the completion task: primaryName, else
            // secondaryName, else empty.
            String title = "";
            if (!AdUtils.isEmptyOrNull(primaryName)) {
                title = primaryName;
            } else if (!AdUtils.isEmptyOrNull(secondaryName)) {
                title = secondaryName;
            }
            service.notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (service.requestHelper == null) {
                    service.requestHelper = new NotificationHelper(service);
                }
                // On O and above the notice has no tap intent, and its title and text are the same
                // string: the title, the progress label, then progressText.
                service.requestHelper.showSimpleNotification(title + "已下载 " + progressText, title + "已下载 "
                        + progressText);
            } else {
                android.app.Notification.Builder builder;
                // Both builders set the same title, text and ticker; only the empty-title builder
                // also adds a when timestamp.
                if (TextUtils.isEmpty(title)) {
                    builder = new android.app.Notification.Builder(context)
                            .setContentTitle(title)
                            .setWhen(System.currentTimeMillis())
                            .setContentText(title + "已下载 " + progressText)
                            .setTicker(title + "已下载 " + progressText);
                } else {
                    builder = new android.app.Notification.Builder(context)
                            .setContentTitle(title)
                            .setContentText(title + "已下载 " + progressText)
                            .setTicker(title + "已下载 " + progressText);
                }
                android.app.Notification notification = builder
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .build();
                // Using secondaryName's hash as the id makes every tick replace a single notice
                // per download, and the completion task reuses that id to replace it.
                service.notificationManager.notify(secondaryName.hashCode(), notification);
            }
        } catch (Exception ignored) {
        }
    }
}
