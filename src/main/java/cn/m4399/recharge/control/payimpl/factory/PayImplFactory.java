/*
 * Picks the channel factory for a pay type id and lets it build the PayImplBase for the host
 * activity. The tests run in a fixed order: the card set, then the SMS set or the SMS extension,
 * then the ids for the payment SDK, the QQ wallet, weixin web and web pay. Every other id falls
 * through to NormalPayImpl.
 */
package cn.m4399.recharge.control.payimpl.factory;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.payimpl.AlipayPayer;
import cn.m4399.recharge.control.payimpl.CardPayer;
import cn.m4399.recharge.control.payimpl.QqWalletPayer;
import cn.m4399.recharge.control.payimpl.WebPayer;
import cn.m4399.recharge.control.payimpl.base.PayImplBase;
import cn.m4399.recharge.control.payimpl.sms.SmsPayImpl;
import cn.m4399.recharge.control.payimpl.webpay.GlassPayImpl;
import cn.m4399.recharge.control.payimpl.webpay.NormalPayImpl;
import cn.m4399.recharge.provider.PayCONST;

/**
 * The payment channel of a pay type id: 67 the platform's web pay, prepaid cards, SMS, the payment
 * SDK, the QQ wallet, weixin through its web page, and the other web-paid channels (online banking
 * among them).
 */
public class PayImplFactory {
    public static final int WEB_PAY = 67;
    public static final int ALIPAY = 61;
    public static final int QQ_WALLET = 62;
    public static final int WEIXIN_WEB = 63;
    /**
     * create never tests this id, so 710 reaches NormalPayImpl through the final else.
     */
    public static final int ONLINE_BANK = 710;

    public static PayImplBase create(FragmentActivity host, int id) {
        PayImplBase.PayImplFactory factory;
        // The sets are tested before the single ids, so an id found in CARD_SET or SMS_SET takes
        // that factory even if it equals one of the constants above.
        if (PayCONST.CARD_SET.contains(id)) {
            factory = new CardPayer.CardPayerFactory();
        } else if (PayCONST.SMS_SET.contains(id) || id == PayCONST.SMS_EXTENTION) {
            factory = new SmsPayImpl.SmsPayFactory();
        } else if (id == ALIPAY) {
            factory = new AlipayPayer.AlipayFactory();
        } else if (id == QQ_WALLET) {
            factory = new QqWalletPayer.QqWalletPayerFactory();
        } else if (id == WEIXIN_WEB) {
            factory = new GlassPayImpl.GlassPayImplFactory();
        } else if (id == WEB_PAY) {
            factory = new WebPayer.WebPayerFactory();
        } else {
            factory = new NormalPayImpl.NormalPayImplFactory();
        }
        // A new factory is made for each call, and host and id pass through to it unchanged.
        return factory.create(host, id);
    }
}
