/*
 * Turns a finished APK download into a tap-to-install notification. The title comes from the two
 * names, and the file path goes into an install intent wrapped in a PendingIntent. The notice is
 * posted through either the service's shared helper or its notification manager. Both are stored
 * on the DownloadService, so the helper is built at most once and reused by the other notify
 * tasks.
 */
package com.altavel.adsdk;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.NotificationHelper;

/**
 * Displays a notification that prompts the user to install an APK once
 * downloading has completed.  On Android O and above the notification
 * is built using {@link NotificationHelper}, otherwise it falls back
 * to the classic notification builder.  Tapping the notification
 * invokes the installation intent built by {@link AdUtils}.
 */
class DownloadCompleteNotifyTask implements Runnable {
    final DownloadService service;
    final Context context;
    final String primaryName;
    final String secondaryName;
    final String filePath;

    DownloadCompleteNotifyTask(DownloadService service, Context context,
                               String primaryName, String secondaryName,
                               String filePath) {
        this.service = service;
        this.context = context;
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        try {
            service.notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The title is primaryName if non-empty, else secondaryName, else it stays empty; for
            // example, a null primaryName with secondaryName "Foo" gives "Foo".
            String title = "";
            if (!AdUtils.isEmptyOrNull(primaryName)) {
                title = primaryName;
            } else if (!AdUtils.isEmptyOrNull(secondaryName)) {
                title = secondaryName;
            }
            Intent base = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the activity is started from a service rather than from
            // an activity context.
            base.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent installIntent = AdUtils.buildInstallIntent(service,
                    filePath, base);
            PendingIntent pending = PendingIntent.getActivity(context, 0,
                    installIntent, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (service.requestHelper == null) {
                    service.requestHelper = new NotificationHelper(service);
                }
                service.requestHelper.showNotification(title,
                        title + "已下载完成,点击请安装!", pending);
            } else {
                android.app.Notification.Builder builder = new android.app.Notification.Builder(
                        context).setContentTitle(title)
                        .setWhen(System.currentTimeMillis())
                        .setContentText(title + "已下载完成,点击请安装!")
                        .setTicker(title + "已下载完成,点击请安装!")
                        .setSmallIcon(android.R.drawable.stat_sys_download);
                builder.setContentIntent(pending);
                android.app.Notification notification = builder.build();
                // The id is secondaryName's hash, as in the progress task, so this notice replaces
                // that download's progress notice; a null secondaryName throws here and lands in
                // the catch.
                service.notificationManager.notify(secondaryName.hashCode(),
                        notification);
            }
        } catch (Exception e) {
            // Failures are only printed: no notice is shown and the caller is not told.
            e.printStackTrace();
        }
    }
}
