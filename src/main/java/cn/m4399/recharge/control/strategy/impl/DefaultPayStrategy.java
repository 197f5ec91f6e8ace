package cn.m4399.recharge.control.strategy.impl;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.strategy.channel.PayStrategy;
import cn.m4399.recharge.model.ChannelInfo;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayTypeRegistry;
import cn.m4399.recharge.ui.widget.ToastView;

/**
 * A channel takes an order when it is enabled and takes the order's amount (or, with excess, a
 * larger one); otherwise the user is told.
 */
public class DefaultPayStrategy implements PayStrategy {
    @Override
    public boolean isAvailable(FragmentActivity activity, Order order, int id) {
        ChannelInfo channel = PayTypeRegistry.getPayType(id);
        // An unknown channel is unavailable. With excess on, channels whose amounts exceed the
        // order's also pass.
        boolean available = channel != null && !channel.isDisabled()
                && (RechargeSettings.getSettings().isSupportExcess()
                ? channel.isMoneySupportedWithExcess(order.getMoney())
                : channel.isMoneySupported(order.getMoney()));
        if (!available) {
            // The same message is shown whichever check failed.
            ToastView.show(activity, PayResult.messageOf(3009), 2000);
        }
        return available;
    }
}
