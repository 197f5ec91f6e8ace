/*
 * Keeps recharge records in the private SharedPreferences file "rec_orders". There is one entry
 * per platform order, and each value is a JSON array of HistoryOrder's fields. save and delete
 * write asynchronously through apply. getOrders parses every entry back and keeps the ones in the
 * requested pay state. DeviceManager.init must have run first, because prefs() uses its context.
 */
package cn.m4399.recharge.provider;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.m4399.recharge.model.order.HistoryOrder;
import cn.m4399.recharge.model.order.PayState;
import cn.m4399.support.Logger;

/**
 * The recharge records kept on the device, by platform order.
 */
public class OrderStore {
    private static final OrderStore instance = new OrderStore();

    public static OrderStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return DeviceManager.getAppContext().getSharedPreferences("rec_orders", Context.MODE_PRIVATE);
    }

    public void save(HistoryOrder order) {
        // An order without a platform order has no key, so it is dropped silently. Saving the same
        // porder again overwrites the earlier record.
        if (order.getPorder() == null) {
            return;
        }
        prefs().edit().putString(order.getPorder(), new JSONArray(java.util.Arrays.asList(order.toArray())).toString()).apply();
    }

    public void delete(String porder) {
        if (porder != null) {
            prefs().edit().remove(porder).apply();
        }
    }

    public HistoryOrder[] getOrders(PayState state) {
        List<HistoryOrder> orders = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            try {
                JSONArray a = new JSONArray(String.valueOf(entry.getValue()));
                // Positions 0 to 11 must match the order that HistoryOrder.toArray writes. A
                // missing position reads as an empty string, or as 0 for the last one.
                HistoryOrder order = new HistoryOrder(a.optString(0), a.optString(1), a.optString(2),
                        a.optString(3), a.optString(4), a.optString(5), a.optString(6), a.optString(7),
                        a.optString(8), a.optString(9), a.optString(10), a.optInt(11));
                if (order.getState() == state) {
                    orders.add(order);
                }
            } catch (Exception e) {
                // A record that does not parse is logged and skipped, but it stays in the file.
                // The other records are still returned.
                Logger.error("Bad order record: %s", entry.getKey());
            }
        }
        // The result follows the map's iteration order, which is not sorted here. It is empty, not
        // null, when nothing matches.
        return orders.toArray(new HistoryOrder[0]);
    }
}
