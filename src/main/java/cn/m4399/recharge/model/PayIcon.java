package cn.m4399.recharge.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's button on the recharge screen; channels of the same rank share one, and it takes
 * the amounts that any of them takes.
 */
public class PayIcon {
    public final int id;
    public final String name;
    public final String icoUrl;
    public String allowMoney;
    public boolean enabled = true;
    public final List<Integer> channels = new ArrayList<>();

    public PayIcon(int id, JSONObject json) {
        this.id = id;
        name = json.optString("name");
        icoUrl = json.optString("ico_url");
        allowMoney = json.optString("sdk_allow_money");
        // The icon's own id is always the first entry of its channels.
        channels.add(id);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addChannel(int channelId, String allowMoney, String shutdownText) {
        channels.add(channelId);
        // Amounts are joined into one comma list, e.g. "10,20" plus "50" gives "10,20,50", which
        // is the fixed-amount form AmountLimit reads.
        this.allowMoney = this.allowMoney + "," + allowMoney;
    }
}
