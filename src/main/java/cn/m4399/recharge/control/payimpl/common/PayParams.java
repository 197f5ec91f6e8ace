/*
 * Collects the request parameters for an order. It takes the pay type, then the order's user,
 * amount, subject, signature (sent as "mark") and extra. It adds the game key and union from the
 * shared settings and the device info. Online-bank orders also carry their bank code.
 */
package cn.m4399.recharge.control.payimpl.common;

import com.loopj.android.http.RequestParams;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.model.order.WyPayment;
import cn.m4399.recharge.provider.DeviceManager;

/**
 * The parameters that every order request carries.
 */
public class PayParams {
    public static RequestParams build(String type, Order order) {
        RequestParams params = new RequestParams();
        params.put("paytype", type);
        params.put("uid", order.getUid());
        params.put("je", order.getMoney());
        params.put("subject", order.getSubject());
        params.put("mark", order.getSignature());
        params.put("extra", order.getExtra());
        // Read from the settings singleton on each build, so setGame must already have run or its
        // initial values are sent.
        params.put("gamekey", RechargeSettings.getSettings().getGameKey());
        params.put("game_union", RechargeSettings.getSettings().getGameUnion());
        params.put("device", DeviceManager.getInstance().getDeviceInfo());
        // Only a WyPayment order has a bank code, and every other order omits the parameter.
        if (order instanceof WyPayment) {
            params.put("bankcode", ((WyPayment) order).getBankCode());
        }
        return params;
    }
}
