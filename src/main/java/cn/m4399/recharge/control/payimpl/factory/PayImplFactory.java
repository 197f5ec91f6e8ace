package cn.m4399.recharge.control.payimpl.factory;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.payimpl.CardPayer;
import cn.m4399.recharge.control.payimpl.WebPayer;
import cn.m4399.recharge.control.payimpl.base.PayImplBase;
import cn.m4399.recharge.control.payimpl.webpay.NormalPayImpl;
import cn.m4399.recharge.provider.PayCONST;

/**
 * The payment channel of a pay type id: 67 the platform's web pay, prepaid cards, and the other
 * web-paid channels.
 */
public class PayImplFactory {
    public static final int WEB_PAY = 67;

    public static PayImplBase create(FragmentActivity host, int id) {
        PayImplBase.PayImplFactory factory;
        if (PayCONST.CARD_SET.contains(id)) {
            factory = new CardPayer.CardPayerFactory();
        } else if (id == WEB_PAY) {
            factory = new WebPayer.WebPayerFactory();
        } else {
            factory = new NormalPayImpl.NormalPayImplFactory();
        }
        return factory.create(host, id);
    }
}
