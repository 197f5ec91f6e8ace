package cn.m4399.recharge;

/**
 * The order of a recharge as the host sees it: the channel that paid it, the platform's order
 * number, the amount and the goods.
 */
public class RechargeOrder {
    private final String type;
    private final String porder;
    private final String money;
    private final String subject;

    /**
     * Every field is null, and toString prints each of them as "null".
     */
    public RechargeOrder() {
        this(null, null, null, null);
    }

    public RechargeOrder(String type, String porder, String money, String subject) {
        this.type = type;
        this.porder = porder;
        this.money = money;
        this.subject = subject;
    }

    public String getType() {
        return type;
    }

    public String getPorder() {
        return porder;
    }

    public String getMoney() {
        return money;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public String toString() {
        // For logs: the fields appear in constructor order.
        return "RechargeOrder[" + type + ", " + porder + ", " + money + ", " + subject + "]";
    }
}
