package cn.m4399.recharge.control.payimpl.sms;

import java.util.TimerTask;

/**
 * With no service the SMS may still go out later: the payment goes on to its timer page, which
 * inquires the order.
 */
class TimeoutTask extends TimerTask {
    final SmsPayImpl payImpl;

    TimeoutTask(SmsPayImpl payImpl) {
        this.payImpl = payImpl;
    }

    @Override
    public void run() {
        // Posted through mHandler because a TimerTask runs on the timer's own thread.
        payImpl.mHandler.sendEmptyMessage(3);
    }
}
