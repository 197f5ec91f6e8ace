/*
 * On a successful order reply, stores the platform order number on the payer, saves the order
 * locally, then opens the payment SDK with the reply. On failure, ends the payment with the
 * server's code and message.
 */
package cn.m4399.recharge.control.payimpl;

import org.json.JSONObject;

import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.provider.PayInfoProvider;

/**
 * Hands the server's order to the payment SDK, or ends the payment with the failure.
 */
class AlipayOrderCallback implements PayInfoProvider.PayCallback<JSONObject> {
    final AlipayPayer payer;

    AlipayOrderCallback(AlipayPayer payer) {
        this.payer = payer;
    }

    @Override
    public void onResult(boolean ret, int errorCode, String message, JSONObject order) {
        if (ret) {
            // The field is set first, so saveLocalOrder and startAlipay, which run after it, see
            // the new number on the payer.
            payer.payOrderId = order.optString("porder");
            payer.saveLocalOrder();
            payer.startAlipay(order);
        } else {
            // The order id here is whatever the payer already held, because a failed reply does
            // not set it.
            payer.finishPay(new PayResult(payer.mId, errorCode, message, payer.payOrderId, null));
        }
    }
}
