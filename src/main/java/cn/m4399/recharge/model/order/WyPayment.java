package cn.m4399.recharge.model.order;

/**
 * An order paid through online banking: the order with the chosen bank's code.
 */
public class WyPayment extends Order {
    private String bankCode;

    public WyPayment(Order order) {
        // bankCode stays null until setBankCode is called.
        super(order.uid, null, order.signature, order.money, order.subject, order.extra);
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    /**
     * The copy that a payment binds keeps the bank.
     */
    @Override
    public Order copy() {
        // super.copy() carries only the Order fields, and this constructor does not take a bank,
        // so the bank is set by hand.
        WyPayment copy = new WyPayment(super.copy());
        copy.bankCode = bankCode;
        return copy;
    }
}
