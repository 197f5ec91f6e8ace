package cn.m4399.recharge.model.callbacks;

import cn.m4399.recharge.model.PayResult;

/**
 * Told the result of a payment.
 */
public interface PayResultCallback {
    /**
     * The result's getMsg falls back to the code's text when no message was set.
     */
    void onResult(PayResult result);
}
