package cn.m4399.recharge.model;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.recharge.utils.common.StringUtils;

/**
 * The amounts a channel takes: a range "min-max" (unlimited: any whole amount in it), or a list of
 * fixed amounts "10,20,50". No range at all takes any amount from 1 up.
 */
public class AmountLimit {
    private final boolean unlimited;
    private final List<Integer> amounts = new ArrayList<>();
    private final int min;
    private final int max;

    public AmountLimit(String range) {
        if (StringUtils.isEmpty(range)) {
            unlimited = true;
            min = 1;
            max = Integer.MAX_VALUE;
        } else if (range.contains("-")) {
            // A range such as "10-500" gives min 10 and max 500; an unreadable bound falls back to
            // 1 or Integer.MAX_VALUE.
            String[] bounds = range.split("-");
            unlimited = true;
            min = StringUtils.str2Int(bounds[0].trim(), 1);
            max = StringUtils.str2Int(bounds[1].trim(), Integer.MAX_VALUE);
        } else {
            unlimited = false;
            for (String amount : range.split(",")) {
                int value = StringUtils.str2Int(amount.trim(), -1);
                // Entries that do not parse or are not positive are dropped, so "10, x,0,50" keeps
                // 10 and 50.
                if (value > 0) {
                    amounts.add(value);
                }
            }
            // Sorted so that min and max are the list's ends and so adjustUp and adjustDown can
            // scan in order.
            java.util.Collections.sort(amounts);
            // With no valid entry, min and max are -1 and isInRange never holds.
            min = amounts.isEmpty() ? -1 : amounts.get(0);
            max = amounts.isEmpty() ? -1 : amounts.get(amounts.size() - 1);
        }
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public boolean isInRange(int amount) {
        return unlimited ? amount >= min && amount <= max : amounts.contains(amount);
    }

    /**
     * @return The smallest amount taken that is not below the given one, or -1 if none is.
     */
    public int adjustUp(int amount) {
        if (unlimited) {
            // With range 10-500, adjustUp(5) gives 10 and adjustUp(600) gives -1.
            return amount > max ? -1 : Math.max(amount, min);
        }
        for (int value : amounts) {
            if (value >= amount) {
                return value;
            }
        }
        return -1;
    }

    /**
     * @return The largest amount taken that is not above the given one, or -1 if none is.
     */
    public int adjustDown(int amount) {
        if (unlimited) {
            return amount < min ? -1 : Math.min(amount, max);
        }
        int found = -1;
        for (int value : amounts) {
            if (value <= amount) {
                found = value;
            }
        }
        return found;
    }
}
