package cn.m4399.recharge.provider;

import android.content.Context;

import cn.m4399.recharge.utils.common.PropertyUtils;
import cn.m4399.recharge.utils.common.StringUtils;

/**
 * The config for recharging, include launch times and launch status.
 */
public class RecConfig {
    private static PropertyUtils props;

    private static boolean ready = false;

    /**
     * Get the stored times.
     *
     * @return The positive integer. If the times are not stored locally,
     * returns zero.
     */
    public static int getTimes() {
        String key = "times";

        String s = getProperty(key, null);

        // Missing or unparsable stored values both read as 0.
        return s == null ? 0 : StringUtils.str2Int(s, 0);
    }

    /**
     * Add times counter.
     */
    public static void incrementTimes() {
        setProperty("times", String.valueOf(getTimes() + 1));
    }

    /**
     * Is app's first-launch via this core.
     */
    public static boolean isFirstLaunch() {
        final String launch_key = "launch";
        String s = getProperty(launch_key, null);

        // 为首次启动
        if (s == null || StringUtils.str2Int(s, 0) == 1) {
            return true;
        }

        return false;
    }

    /**
     * Add launch counter.
     */
    public static void incrementLaunch() {
        final String launch_key = "launch";
        String s = getProperty(launch_key, "0");

        // Starts from 0 when absent, so the first call stores 1.
        setProperty(launch_key, String.valueOf(StringUtils.str2Int(s, 0) + 1));
    }

    /**
     * Get the stored type.
     *
     * @return The positive integer. If the type is not stored locally, returns
     * defaults (68).
     */
    public static int getType() {
        String key = "type";
        int defaults = 68;

        String s = getProperty(key, null);

        // Falls back to 68 both when absent and when the stored text is not an integer.
        return s == null ? defaults : StringUtils.str2Int(s, defaults);
    }

    /**
     * Set the stored type.
     *
     * @param type The type.
     */
    public static void setType(int type) {
        setProperty("type", String.valueOf(type));
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        RecConfig.ready = ready;
    }

    /**
     * Get a property.
     */
    private static String getProperty(String key, String defaults) {
        // init must be called before any getter or setter, or props is null.
        return props.getProperty(key, defaults);
    }

    /**
     * Initiate the configuration.
     *
     * @param ctx Application context.
     */
    public static void init(Context ctx) {
        props = new PropertyUtils(ctx, "rec_config", "history");
    }

    /**
     * Write a <code>key</code> to store a <code>value</code>.
     */
    private static void setProperty(String key, String value) {
        props.setProperty(key, value);
    }
}
