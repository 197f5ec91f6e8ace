/*
 * After an install, builds a launch intent for the package and posts a tap-to-open notice through
 * the service's shared manager or its lazily built helper. The notice title is the package name
 * and the text carries appName. Any exception, including one from a package that cannot be
 * launched, is ignored and no notice appears.
 */
package com.altavel.adsdk;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.altavel.adsdk.utils.NotificationHelper;

/**
 * Shows a success notification after an application has been installed.
 * On Android O and above the notification is posted through
 * {@link NotificationHelper}.
 */
class InstallSuccessNotifyTask implements Runnable {
    final DownloadService service;
    final Context context;
    final String packageName;
    final String appName;

    InstallSuccessNotifyTask(DownloadService service, Context context, String packageName, String appName) {
        this.service = service;
        this.context = context;
        this.packageName = packageName;
        this.appName = appName;
    }

    @Override
    public void run() {
        try {
            service.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This returns null for a package with no launcher activity; addFlags then throws and
            // the catch ends the task.
            Intent launch = service.getPackageManager().getLaunchIntentForPackage(packageName);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pending = PendingIntent.getActivity(context, 0, launch, 0);
            PendingIntent content = PendingIntent.getActivity(context, 0, launch, 0);
            // 26 is Android O; this branch uses pending while the older branch uses content, and
            // both are built from the same launch intent.
            if (Build.VERSION.SDK_INT >= 26) {
                if (service.requestHelper == null) {
                    service.requestHelper = new NotificationHelper(service);
                }
                service.requestHelper.showNotification(packageName, appName + "已安装成功,点击进入!", pending);
            } else {
                android.app.Notification.Builder builder = new android.app.Notification.Builder(context)
                        .setContentTitle(packageName)
                        .setWhen(System.currentTimeMillis())
                        .setContentText(appName + "已安装成功,点击进入!")
                        .setTicker(appName + "已安装成功,点击进入!")
                        .setSmallIcon(android.R.drawable.stat_sys_download);
                builder.setContentIntent(content);
                android.app.Notification notification = builder.build();
                // Hashing packageName gives one notice per package, so a second install of the
                // same package replaces the first notice.
                service.notificationManager.notify(packageName.hashCode(), notification);
            }
        } catch (Exception ignored) {
        }
    }
}
