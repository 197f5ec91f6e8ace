package cn.m4399.recharge.control.payimpl.base;

import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.PayResultCallback;

/**
 * Ends an SMS payment with what its timer page found; one still unknown is left to the inquiry.
 */
class SmsTimerCallback implements PayResultCallback {
    final PayImplBase payImpl;

    SmsTimerCallback(PayImplBase payImpl) {
        this.payImpl = payImpl;
    }

    @Override
    public void onResult(PayResult result) {
        // A success is finished without being kept. Any other result is kept for the inquiry.
        payImpl.finishPayAndSave(result, !result.isSuccess(), true);
    }
}
