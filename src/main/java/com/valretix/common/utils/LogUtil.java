/*
 * Thin static wrappers over android.util.Log: the one-argument forms log under the shared TAG, and
 * the two-argument forms log under the caller's tag.
 */
package com.valretix.common.utils;

import android.util.Log;

/**
 * The platform's log.
 */
public class LogUtil {
    private static final String TAG = "ValretixAds";

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
