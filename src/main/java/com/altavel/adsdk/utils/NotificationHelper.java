/*
 * Shows a single status notification with the system download icon, no sound, no vibration and
 * auto-cancel. A caller wraps a Context, then calls showNotification or showSimpleNotification.
 * Each checks the platform version: on Android O and later it creates the channel and uses the
 * native Notification.Builder with CHANNEL_ID, and below O it uses NotificationCompat.Builder
 * without a channel. Both post with notification id 1, so each call replaces whatever this helper
 * posted before. The NotificationManager is looked up once and cached in the instance.
 */
package com.altavel.adsdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper {


    /**
     * Filled lazily by getNotificationManager; read it through that method so it is never used
     * while still null.
     */
    private NotificationManager manager;
    public static final String CHANNEL_NAME = "下载通知";
    public final static String CHANNEL_ID = "channel_消息";

    public NotificationHelper(Context base) {
        super(base);
    }

    /**
     * Looks the service up from the wrapped context on the first call and returns the cached
     * reference afterwards.
     */
    private NotificationManager getNotificationManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Uses the two-argument Notification.Builder constructor, which exists only from API 26, so
     * this must run only on Android O or later, as showSimpleNotification ensures.
     */
    public Notification.Builder buildNotification(String title, String content) {
        return new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setVibrate(null)
                .setSound(null, null)
                .setAutoCancel(true);
    }


    public void createChannel() {
        // IMPORTANCE_HIGH allows heads-up display. Sound and vibration are turned off on the
        // channel because on O and later the channel, not the builder, decides them. Calling this
        // again with the same id keeps the existing channel, and its sound and vibration settings
        // can no longer be changed from code.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(false);
        channel.setSound(null, null);
        getNotificationManager().createNotificationChannel(channel);
    }

    public void showNotification(String title, String content, PendingIntent intent) {
        Notification nofication = null;
        // The version check keeps the O-only calls, createChannel and the channel-id builder, away
        // from older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            Notification.Builder builder = buildNotificationWithIntent(title, content, intent);
            nofication = builder.build();
        } else {
            NotificationCompat.Builder builder = buildCompatNotificationWithIntent(title, content, intent);
            nofication = builder.build();
        }
        // Id 1 is shared with showSimpleNotification, so a notification with an intent and one
        // without replace each other.
        getNotificationManager().notify(1, nofication);
    }

    /**
     * Same as buildNotification plus a content intent, so tapping fires the PendingIntent and
     * auto-cancel then removes the notification.
     */
    public Notification.Builder buildNotificationWithIntent(String title, String content, PendingIntent intent) {
        return new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(true)
                .setVibrate(null)
                .setSound(null, null)
                .setContentIntent(intent);
    }

    public NotificationCompat.Builder buildCompatNotification(String title, String content) {
        // The one-argument NotificationCompat.Builder sets no channel, so this builder suits only
        // the pre-O branch.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setVibrate(null)
                .setSound(null)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(true);
    }

    public NotificationCompat.Builder buildCompatNotificationWithIntent(String title, String content, PendingIntent intent) {
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentIntent(intent)
                .setVibrate(null)
                .setSound(null)
                .setAutoCancel(true);
    }

    public void showSimpleNotification(String title, String content) {
        Notification nofication = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            Notification.Builder builder = buildNotification(title, content);
            nofication = builder.build();
        } else {
            NotificationCompat.Builder builder = buildCompatNotification(title, content);
            nofication = builder.build();
        }
        getNotificationManager().notify(1, nofication);
    }
}
