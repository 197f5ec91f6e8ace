package cn.m4399.recharge.utils.common;

import java.util.Calendar;

/**
 * Times of the recharge records.
 */
public class FtnnTimeUtils {
    /**
     * @return The start of today, local time, in milliseconds.
     */
    public static long getDayStartMs() {
        // The fields are set on a Calendar for the device's default time zone, and getTimeInMillis
        // recomputes the instant from them, so the result is local midnight of the current day.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }
}
