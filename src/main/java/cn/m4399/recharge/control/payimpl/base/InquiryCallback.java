package cn.m4399.recharge.control.payimpl.base;

import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.PayResultCallback;

/**
 * Ends a payment whose result is still being inquired: the order is kept and left to the
 * inquiry.
 */
public class InquiryCallback implements PayResultCallback {
    final PayImplBase payImpl;

    InquiryCallback(PayImplBase payImpl) {
        this.payImpl = payImpl;
    }

    @Override
    public void onResult(PayResult result) {
        // Both flags are true whatever the result. SmsTimerCallback, by contrast, passes the
        // second flag only for failures.
        payImpl.finishPayAndSave(result, true, true);
    }
}
