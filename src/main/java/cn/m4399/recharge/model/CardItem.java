package cn.m4399.recharge.model;

/**
 * A prepaid card type of the card page.
 */
public class CardItem {
    /**
     * Both fields are final and set only by the constructor.
     */
    public final int id;
    public final String name;

    public CardItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
