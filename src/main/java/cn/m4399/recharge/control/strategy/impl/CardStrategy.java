package cn.m4399.recharge.control.strategy.impl;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.strategy.channel.PayStrategy;
import cn.m4399.recharge.model.ChannelInfo;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayTypeRegistry;

/**
 * A prepaid card channel takes any order while it is enabled: the card's value decides the
 * amount.
 */
public class CardStrategy implements PayStrategy {
    @Override
    public boolean isAvailable(FragmentActivity activity, Order order, int id) {
        // Unlike DefaultPayStrategy, there is no amount check and no toast. An unknown or disabled
        // channel simply answers false.
        ChannelInfo channel = PayTypeRegistry.getPayType(id);
        return channel != null && !channel.isDisabled();
    }
}
