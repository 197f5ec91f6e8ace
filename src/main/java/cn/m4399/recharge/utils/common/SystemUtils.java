package cn.m4399.recharge.utils.common;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * What the device says that the recharge part needs.
 */
public class SystemUtils {
    /**
     * @return The SMS channel of the device's mobile operator (79 for 46000/46002/46007, 80 for
     * 46001), or -1 with no such operator.
     */
    public static int getSMSType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator is the SIM's MCC+MNC. A missing service or an unlisted code, including
        // the empty string given without a SIM, ends at -1.
        String operator = tm == null ? null : tm.getSimOperator();
        if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
            return 79;
        }
        if ("46001".equals(operator)) {
            return 80;
        }
        return -1;
    }
}
