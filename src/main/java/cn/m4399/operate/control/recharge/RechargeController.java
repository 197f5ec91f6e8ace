package cn.m4399.operate.control.recharge;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.operate.core.OperateCore;
import cn.m4399.recharge.RechargeCenter;
import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.model.callbacks.OnPayFinishedListener;
import cn.m4399.support.DeviceInfo;

/**
 * Recharges through the recharge part for the device's player; each outcome goes to the game:
 * whether to deliver the goods, then that the recharge screen is done.
 */
public class RechargeController {
    private final RechargeCenter center;

    /**
     * The listener is fixed for this controller. Every recharge made through it reports to the
     * same game listener.
     */
    public RechargeController(Activity activity, final SingleOperateCenter.SingleRechargeListener listener) {
        center = new RechargeCenter(activity, new OnPayFinishedListener() {
            @Override
            public void onPayFinished(boolean success, int code, String message, RechargeOrder order) {
                // Goods are decided before the finish notice, so the game can deliver them before
                // the screen closes.
                listener.notifyDeliverGoods(success, order);
                listener.onRechargeFinished(success, message);
            }
        });
    }

    public void recharge(Context context, String goodsName, String goodsDesc) {
        // With no extend data, the order's extra is null.
        recharge(context, goodsName, goodsDesc, null);
    }

    /**
     * The goods' name is the order's subject and the game's data its extra; the order has no
     * place for the goods' description.
     */
    public void recharge(Context context, String goodsName, String goodsDesc, String extendData) {
        HashMap<String, String> params = new HashMap<>();
        // The player is identified by the device id, not by an account.
        params.put("uid", DeviceInfo.getDeviceId());
        // The player picks the amount on the recharge screen.
        params.put("je", "");
        params.put("subject", goodsName);
        params.put("extra", extendData);
        // Unlike the "uid" entry, this is the core's device info string, not DeviceInfo's.
        params.put("device_info", OperateCore.getInstance().getDeviceInfo());
        center.pay(context, params);
    }

    public void setSupportExcess(boolean support) {
        center.setSupportExcess(support);
    }
}
