/*
 * SMS payment channel. dispatchPay registers a receiver for the sent report, shows a loading
 * dialog, queues handler message 3 a second ahead, and texts the order message to the number from
 * the reply. onSmsError undoes that setup, then either schedules the timeout task or ends the
 * payment with an error result. The receiver, handler callback and timeout task each receive this
 * instance and work through its package fields.
 */
package cn.m4399.recharge.control.payimpl.sms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;

import cn.m4399.dialog.LoadingDialog;
import cn.m4399.recharge.control.payimpl.base.AbstractPayImpl;
import cn.m4399.recharge.control.payimpl.base.PayImplBase;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.support.Logger;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SmsPayImpl extends AbstractPayImpl {
    private BroadcastReceiver sentReceiver;
    private PendingIntent pendingIntent;
    /**
     * Set in dispatchPay; onSmsError dismisses it, so it needs dispatchPay to have run.
     */
    LoadingDialog loadingDialog;
    int sendCount = 0;
    boolean sending = false;
    /**
     * A TimerTask can be scheduled only once, so a second status-4 error on the same instance
     * makes Timer.schedule throw IllegalStateException.
     */
    private TimerTask timeoutTask = new TimeoutTask(this);
    Handler mHandler = new Handler(new SmsHandlerCallback(this));
    private Timer timer = new Timer();

    SmsPayImpl(FragmentActivity host, int id) {
        super(host, id);
    }

    void onSmsError(int statusCode) {
        unregisterSentReceiver();
        loadingDialog.dismiss();
        mHandler.removeMessages(3);

        // Status 4 defers to the timeout task 100 ms later instead of finishing here; status 5
        // picks the timeout text, any other the send-error text.
        if (statusCode == 4) {
            scheduleTimeout();
        } else {
            String msgs[] = {"m4399_rec_result_send_sms_timeout",
                    "m4399_rec_sms_send_error"};
            String errText = statusCode == 5
                    ? RStringStr(msgs[0])
                    : RStringStr(msgs[1]);
            PayResult _temp = new PayResult(mId, statusCode, errText,
                    payOrderId, null);
            finishPay(_temp);
        }
    }

    private void scheduleTimeout() {
        timer.schedule(timeoutTask, 100);
    }

    private void registerSentReceiver() {
        // 设置短信发送后返回的BroadcastReceiver 广播接收器
        // 实例化广播接收器
        Intent intent = new Intent("SENT_SMS_ACTION");
        // Intent and filter share one action, so the system's sent report reaches sentReceiver.
        pendingIntent = PendingIntent.getBroadcast(activity, 0,
                intent, 0);
        // 实例化发送短息回调监听器
        sentReceiver = new SentReceiver(this);
        // 注册广播接收器
        IntentFilter filter = new IntentFilter("SENT_SMS_ACTION");
        activity.registerReceiver(sentReceiver, filter);
    }

    void unregisterSentReceiver() {
        if (sentReceiver != null) {
            activity.unregisterReceiver(sentReceiver);
        }
    }

    @Override
    protected void dispatchPay(JSONObject rsp) {
        registerSentReceiver();
        SmsManager smsManager = SmsManager.getDefault();
        // optString returns an empty string for a missing key rather than throwing.
        String phoneNumber = rsp.optString("phone_num");
        String smsBody = rsp.optString("order_msg");

        loadingDialog = LoadingDialog.show(activity,
                RStringStr("m4399_rec_on_recharging"));

        try {
            // 发送短信前启用计时器
            mHandler.sendEmptyMessageDelayed(3, 1000);
            smsManager.sendTextMessage(phoneNumber, null, smsBody,
                    pendingIntent, null);
        } catch (Exception e) {
            // Any exception from sending counts as status 6, ending with the send-error text.
            onSmsError(6);
            Logger.fatal("An error occured when send sms, maybe system intercept it: "
                            + e.getMessage());
        }
    }

    public static class SmsPayFactory implements PayImplFactory {
        @Override
        public PayImplBase create(final FragmentActivity host, int id) {
            return new SmsPayImpl(host, id);
        }
    }
}
