package cn.m4399.recharge.model.callbacks;

import cn.m4399.recharge.RechargeOrder;

/**
 * Told how a recharge ended: success, the result code, its message and the order.
 */
public interface OnPayFinishedListener {
    /**
     * Called when a recharge ends, whether it succeeded or failed.
     */
    void onPayFinished(boolean success, int code, String message, RechargeOrder order);
}
