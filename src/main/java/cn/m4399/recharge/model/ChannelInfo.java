package cn.m4399.recharge.model;

import android.text.TextUtils;

import cn.m4399.recharge.utils.common.StringUtils;

/**
 * A pay channel of the recharge screen: its id and what the config says of it.
 */
public class ChannelInfo {
    public final String id;
    public final PayTypeInfo info;
    /**
     * Channels start supported; isDisabled is the negation of this flag.
     */
    private boolean supported = true;

    public ChannelInfo(String id, PayTypeInfo info) {
        this.id = id;
        this.info = info;
    }

    public boolean isDisabled() {
        return !supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public boolean hasNotice() {
        return !TextUtils.isEmpty(info.notice);
    }

    public boolean isMoneySupported(String money) {
        // A new AmountLimit is parsed from amountRange on every call.
        return new AmountLimit(info.amountRange).isInRange(StringUtils.str2Int(money, -1));
    }

    /**
     * With excess the channel may take more than the order: it supports the order when it takes
     * an amount at least as large.
     */
    public boolean isMoneySupportedWithExcess(String money) {
        // With fixed amounts "10,50", an order of 30 is supported because 50 is taken, but an
        // order of 60 is not.
        return new AmountLimit(info.amountRange).adjustUp(StringUtils.str2Int(money, -1)) != -1;
    }

    @Override
    public String toString() {
        return "ChannelInfo[" + id + ", " + info + (supported ? "" : ", disabled") + "]";
    }
}
