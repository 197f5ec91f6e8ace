/*
 * Static helpers that read a typed value from an org.json JSONObject and return a fallback instead
 * of throwing. A missing key and a value that cannot be converted give the same fallback. Only
 * JSONException is caught, so the object passed in must not be null.
 */
package com.altavel.adsdk;

import com.altavel.adsdk.http.ResultParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> implements ResultParser {

    /**
     * Shared tag string for parsers built on this class.
     */
    public static final String parserTag = "JsonParser";

    /**
     * 获取int类型的值，失败返回默认值
     */
    public static int optInt(final JSONObject json, final String key, final int defaultV) {
        // A missing key never reaches getInt. A value like "abc" throws inside getInt, and the
        // exception is caught, so both cases return defaultV.
        int v = defaultV;
        try {
            if (json.has(key)) {
                v = json.getInt(key);
            }
        } catch (JSONException ex) {
        }
        return v;
    }

    /**
     * 获取long类型的值，失败返回默认值
     */
    public static long optLong(final JSONObject json, final String key, final long defaultV) {
        long v = defaultV;
        try {
            if (json.has(key)) {
                v = json.getLong(key);
            }
        } catch (JSONException ex) {
        }
        return v;
    }

    /**
     * 获取boolean类型的值，失败返回false
     */
    public static boolean optBoolean(final JSONObject json, final String key) {
        boolean v = false;
        try {
            if (json.has(key)) {
                v = json.getBoolean(key);
            }
        } catch (JSONException ex) {
        }
        return v;
    }

    /**
     * 获取去除首尾空白的String类型的值，失败返回空串
     */
    public static String optString(final JSONObject json, final String key) {
        // The fallback is the empty string, so callers cannot tell a missing key from an empty
        // value.
        String v = "";
        try {
            if (json.has(key)) {
                v = json.getString(key).trim();
            }
        } catch (JSONException ex) {
        }
        return v;
    }

    /**
     * @return The key's array as JSON text, or "" where there is none.
     */
    public static String getArrayString(final JSONObject json, final String key) {
        // optJSONArray returns null when the key is missing or its value is not an array, and both
        // cases give "".
        JSONArray array = json.optJSONArray(key);
        return array == null ? "" : array.toString();
    }

    /**
     * 获取json中int类型的值，失败返回-1
     */
    public static int optIntOrNegative(final JSONObject json, final String key) {
        // A stored -1 and a missing or unreadable key both return -1.
        int v = -1;
        try {
            if (json.has(key)) {
                v = json.getInt(key);
            }
        } catch (JSONException ex) {
        }
        return v;
    }

    /**
     * 获取json中的long类型的值，失败返回-1
     */
    public static long optLongOrNegative(final JSONObject json, final String key) {
        long v = -1;
        try {
            if (json.has(key)) {
                v = json.getLong(key);
            }
        } catch (JSONException ex) {
        }
        return v;
    }
}
