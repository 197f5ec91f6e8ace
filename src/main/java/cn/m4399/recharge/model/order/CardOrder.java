package cn.m4399.recharge.model.order;

/**
 * An order paid with a prepaid card: the order with the card's serial and password.
 */
public class CardOrder extends Order {
    private final String serial;
    private final String password;

    public CardOrder(Order order, String serial, String password) {
        // Takes the uid, signature, money, subject and extra of the given order, and passes null
        // as the second constructor argument.
        super(order.uid, null, order.signature, order.money, order.subject, order.extra);
        this.serial = serial;
        this.password = password;
    }

    public String getSerial() {
        return serial;
    }

    public String getPassword() {
        return password;
    }
}
