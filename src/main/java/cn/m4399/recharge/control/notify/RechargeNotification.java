/*
 * Builds the status-bar notification for a finished recharge from localized string resources. The
 * ticker names the game from RechargeSettings, and the title and content templates switch on the
 * order's success. createNotification returns null unless the context is an Activity that is not
 * finishing, and numbers each notification from a static counter.
 */
package cn.m4399.recharge.control.notify;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.order.HistoryOrder;
import cn.m4399.support.ResourceUtils;

/**
 * Notification 通知栏，用户充值状态通知，提示玩家充值成功或失败。
 *
 */
public class RechargeNotification {
    /**
     * Static and incremented before use, so across all instances the first notification gets 1 and
     * the next gets 2; InquiryDispatcher uses this number as the notification id.
     */
    private static int notifyCount = 0;

    public RechargeNotification() {

    }

    private String buildContentText(String subject, boolean success) {
        // Example: subject "A+B" becomes A, then the "m4399_rec_ntf_content_and" string, then B,
        // before String.format inserts it into the chosen template.
        subject = subject.replace("+", getString("m4399_rec_ntf_content_and"));
        String template = getString(success ? "m4399_rec_ntf_content_success_text"
                : "m4399_rec_ntf_content_failed_text");
        return String.format(template, subject);
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    private int getAppIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private String buildTickerText(boolean success) {
        String gameName = RechargeSettings.getSettings().getGameName();
        String template = getString(success ? "m4399_rec_ntf_ticker_text_success"
                : "m4399_rec_ntf_ticker_text_failed");
        return String.format(template, gameName);
    }

    private String buildTitle(boolean success) {
        return getString(success ? "m4399_rec_ntf_content_title_success"
                : "m4399_rec_ntf_content_title_failed");
    }

    private String getString(String key) {
        return ResourceUtils.getString(key);
    }

    public Notification createNotification(Context mContext, HistoryOrder order) {
        if (mContext != null && mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return null;
            }
        } else {
            return null;
        }
        // Success here selects the ticker, title and content templates together.
        boolean isSuccess = order.isSuccess();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setTicker(buildTickerText(isSuccess))
                .setSmallIcon(ResourceUtils.getDrawableId("m4399_rec_small_ftnn_logo"))
                .setLargeIcon(
                        BitmapFactory.decodeResource(mContext.getResources(),
                                getAppIcon(mContext)))
                .setContentTitle(buildTitle(isSuccess))
                .setContentText(buildContentText(order.getSubject(), isSuccess))
                .setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setNumber(++notifyCount);

        return mBuilder.build();
    }

}
