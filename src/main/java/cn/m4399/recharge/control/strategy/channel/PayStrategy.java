package cn.m4399.recharge.control.strategy.channel;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.model.order.Order;

/**
 * Decides whether a channel can take an order now.
 */
public interface PayStrategy {
    /**
     * Some implementations tell the user when they answer false; others say nothing.
     */
    boolean isAvailable(FragmentActivity activity, Order order, int id);
}
