package cn.m4399.recharge.control.strategy.sign;

import cn.m4399.recharge.model.order.Order;

/**
 * Signs the user of a recharge and its platform orders.
 */
public interface Signer {
    String signUser(String uid, String deviceId);

    /**
     * DefaultSigner ties the platform order number to the order's uid and amount.
     */
    String signOrder(String platOrder, Order order);
}
