/*
 * Joins the fields of a user or a platform order with "|" separators and passes them to
 * StringUtils.generateSign, returning its result.
 */
package cn.m4399.recharge.control.strategy.sign;

import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.utils.common.StringUtils;

/**
 * Signs with the MD5 of what is signed.
 */
public class DefaultSigner implements Signer {
    @Override
    public String signUser(String uid, String deviceId) {
        return StringUtils.generateSign(uid, "|", deviceId);
    }

    @Override
    public String signOrder(String platOrder, Order order) {
        // The platform order number comes first, then the order's uid and amount. For example,
        // order "P1", uid "u" and money "10" give the parts P1 | u | 10.
        return StringUtils.generateSign(platOrder, "|", order.getUid(), "|", order.getMoney());
    }
}
