package cn.m4399.recharge.control.payimpl.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears whether the payment SMS went out, once: a send error ends the payment with its status.
 */
class SentReceiver extends BroadcastReceiver {
    final SmsPayImpl payImpl;

    SentReceiver(SmsPayImpl payImpl) {
        this.payImpl = payImpl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int resultCode = getResultCode();
        // On success the send is counted and the receiver unregistered. Any other code goes to
        // onSmsError unchanged.
        if (resultCode == Activity.RESULT_OK) {
            payImpl.sendCount++;
            payImpl.unregisterSentReceiver();
        } else {
            payImpl.onSmsError(resultCode);
        }
    }
}
