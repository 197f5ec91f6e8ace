/*
 * Delegates to TextUtils.isEmpty, so both null and a zero-length string count as empty.
 */
package com.valretix.common.utils;

import android.text.TextUtils;

/**
 * Text checks.
 */
public class StringUtil {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
