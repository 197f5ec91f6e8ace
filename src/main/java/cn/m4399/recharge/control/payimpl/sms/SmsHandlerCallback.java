package cn.m4399.recharge.control.payimpl.sms;

import android.os.Handler;
import android.os.Message;

/**
 * Message 3: the SMS is on its way, so the payment shows its timer page.
 */
class SmsHandlerCallback implements Handler.Callback {
    final SmsPayImpl payImpl;

    SmsHandlerCallback(SmsPayImpl payImpl) {
        this.payImpl = payImpl;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves other messages to the handler's own handleMessage.
        if (msg.what != 3) {
            return false;
        }
        // The loading dialog is closed before the timer page shows.
        payImpl.loadingDialog.dismiss();
        payImpl.showSmsTimer();
        return true;
    }
}
