package cn.m4399.recharge.control.payimpl;

import org.json.JSONObject;

import cn.m4399.recharge.provider.PayInfoProvider;

/**
 * Opens the QQ wallet with the server's order, or ends the payment with the failure.
 */
class QqWalletOrderCallback implements PayInfoProvider.PayCallback<JSONObject> {
    final QqWalletPayer payer;

    QqWalletOrderCallback(QqWalletPayer payer) {
        this.payer = payer;
    }

    @Override
    public void onResult(boolean ret, int errorCode, String message, JSONObject order) {
        if (ret) {
            payer.payOrderId = order.optString("porder");
            payer.saveLocalOrder();
            payer.startQqWallet(order);
        } else {
            payer.payFailed(message);
        }
    }
}
