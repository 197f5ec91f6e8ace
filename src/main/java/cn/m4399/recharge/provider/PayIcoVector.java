/*
 * Keeps the payment icons in one static list ordered by rank and shared by all instances, plus a
 * second list of the currently enabled icons numbered from zero for the pay panel. updateFromJson
 * merges server config into the list and groups channels that share a rank under one icon.
 * filterIcons then enables or disables each icon for an amount and rebuilds the enabled list.
 */
package cn.m4399.recharge.provider;

import android.util.SparseArray;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.PayIcon;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.recharge.utils.common.StringUtils;
import cn.m4399.recharge.utils.common.SystemUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 支付方式列表。
 */
public class PayIcoVector {
    private static SparseArray<PayIcon> icons;
    private static SparseArray<PayIcon> enabledIcons;

    /**
     * Each new instance discards any icons loaded before, because the list is static.
     */
    public PayIcoVector() {
        icons = new SparseArray<PayIcon>();
    }

    /**
     * 从 icons 中过滤出适用于该额度的支付方式记录。
     *
     * @param money 支付额度
     */
    public static SparseArray<PayIcon> filterIcons(String money) {
        // Returns null until an instance or updateFromJson has created the list.
        if (icons == null) {
            return null;
        }
        boolean supportExcess = RechargeSettings.getSettings().isSupportExcess();

        for (int i = 0; i < icons.size(); i++) {
            PayIcon pic = icons.valueAt(i);
            if (pic != null) {
                // An order without an amount (the player picks it on the channel's page) or an
                // exact allowed amount enables the icon; otherwise excess support decides whether
                // a range check applies.
                if (StringUtils.isEmpty(money) || StringUtils.match(money, pic.allowMoney)) {
                    pic.setEnabled(true);
                } else if (!supportExcess) {
                    pic.setEnabled(false);
                } else {
                    pic.setEnabled(isAllowedByRange(money, pic.allowMoney));
                }
            }
        }

        // The enabled flags live on the shared icons, so they stay as set until the next filter.
        rebuildEnabled();

        return enabledIcons;
    }

    /**
     * 从 icons 中过滤出支付面板所需的可用支付方式数组，即 enabledIcons[index]。
     */
    private static void rebuildEnabled() {
        SparseArray<PayIcon> newIcons = new SparseArray<PayIcon>();
        int index = 0;

        // SparseArray iterates in ascending key order, so enabled icons keep their rank order; for
        // example, ranks 2, 5 and 9 with 5 disabled become index 0 for rank 2 and index 1 for rank
        // 9.
        for (int i = 0; i < icons.size(); i++) {
            PayIcon pic = icons.valueAt(i);
            if (pic != null && pic.enabled) {
                newIcons.put(index, pic);
                index++;
            }
        }

        enabledIcons = newIcons;
    }

    /**
     * 判断数额是否不超过范围中的最大值。
     */
    private static boolean isAllowedByRange(String money, String range) {
        boolean allow = false;

        if (range != null) {
            // Splits on commas and hyphens and keeps the largest number; for example, "10,50-200"
            // gives 10, 50 and 200, so max is 200 and an amount of 150 passes. Parts that are not
            // numbers count as 0.
            String[] limits = range.split("[,\\-]");

            int max = -1;
            for (int i = limits.length; i > 0; i--) {
                int money_allowed = StringUtils.str2Int(limits[i - 1], 0);
                if (max <= money_allowed) {
                    max = money_allowed;
                }
            }

            // A non-numeric amount throws NumberFormatException out of filterIcons.
            allow = Integer.parseInt(money) <= max;
        }

        return allow;
    }

    /**
     * 从服务器获取的可用的支付方式列表更新本地的支付方式列表。
     *
     * @param pay_config 服务器下来的支付配置信息，键值对序列。
     * @return 成功更新true，否则false。
     */
    public boolean updateFromJson(JSONObject pay_config) {
        if (icons == null) {
            icons = new SparseArray<PayIcon>();
        }

        boolean success = true;

        try {
            for (Iterator<String> iter = pay_config.keys(); iter.hasNext(); ) {
                String k = iter.next();
                // Keys must be numeric channel codes; a non-numeric key or a non-object value
                // stops the loop, leaves the icons added so far in place and makes the method
                // return false.
                int codeId = Integer.parseInt(k);
                JSONObject paymentOne = pay_config.optJSONObject(k);

                int rank = paymentOne.optInt("sdk_rank");

                if (PayCONST.SMS_SET.contains(codeId) && codeId != SystemUtils.getSMSType(DeviceManager.getAppContext())
                        || codeId == 82
                        || codeId == 0) {
                    continue /* of the SMS channels only the device's own type is kept */;
                }

                // When the rank is already taken, this channel is added to that icon together with
                // its shutdown text or, if that is absent, a title formatted with the channel
                // name.
                if (icons.get(rank, null) != null) {
                    String et = paymentOne.isNull("shutdown") ? String.format(ResourceUtils.getString("m4399_rec_mt_title"),
                            paymentOne.optString("name")) : paymentOne.optString("shutdown");
                    icons.get(rank).addChannel(codeId, paymentOne.optString("sdk_allow_money"), et);
                } else {
                    icons.put(rank, new PayIcon(codeId, paymentOne));
                }

            }
        } catch (Exception e) {
            Logger.error("PayIcoVector: Stuff PayIcoVector error: %s", e.getMessage());
            success = false;
        }

        rebuildEnabled();

        return success;
    }
}
