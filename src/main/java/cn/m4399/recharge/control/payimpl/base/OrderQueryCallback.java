/*
 * Hands a successful order reply to the pay implementation: it records the platform order number,
 * saves the order locally, then dispatches the payment with the reply. A failed reply ends the
 * payment with the server's code and message.
 */
package cn.m4399.recharge.control.payimpl.base;

import org.json.JSONObject;

import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.provider.PayInfoProvider;

/**
 * Hands the server's order to the channel, or ends the payment with the failure.
 */
class OrderQueryCallback implements PayInfoProvider.PayCallback<JSONObject> {
    final AbstractPayImpl payImpl;

    OrderQueryCallback(AbstractPayImpl payImpl) {
        this.payImpl = payImpl;
    }

    @Override
    public void onResult(boolean ret, int errorCode, String message, JSONObject order) {
        if (ret) {
            // Written before saveLocalOrder and dispatchPay, so both run with this order's number
            // on payImpl.
            payImpl.payOrderId = order.optString("porder");
            payImpl.saveLocalOrder();
            payImpl.dispatchPay(order);
        } else {
            // The order id is whatever payImpl held before this request, since a failure does not
            // update it.
            payImpl.finishPay(new PayResult(payImpl.mId, errorCode, message, payImpl.payOrderId, null));
        }
    }
}
