/*
 * Reads Settings.Secure.ANDROID_ID through the context's content resolver and returns it
 * unchanged, possibly null.
 */
package com.adcore.sdk.support;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id: its Android id.
 */
public class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
