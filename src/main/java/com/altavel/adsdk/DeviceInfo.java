/*
 * Gathers a snapshot of the device for ad requests into static fields. collectDeviceInfo reads the
 * display metrics and the user agent, then takes the id, network type and operator from the
 * helpers below and packs them all into one JSON object. The fields stay null or zero until it
 * runs, and each later call overwrites them.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * The device as the ad requests describe it.
 */
public class DeviceInfo {
    public static JSONObject deviceInfo;
    public static String userAgent;
    public static int screenWidth;
    public static int densityDpi;

    public static void collectDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Takes the shorter side, so the value is the same in either orientation: 1080x2340 and
        // 2340x1080 both give 1080.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        densityDpi = dm.densityDpi;
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            // Used when the WebView lookup throws anything at all.
            userAgent = System.getProperty("http.agent");
        }
        try {
            deviceInfo = new JSONObject()
                    .put("did", getDeviceId(context))
                    .put("os", "android").put("osv", Build.VERSION.RELEASE)
                    .put("brand", Build.BRAND).put("model", Build.MODEL)
                    .put("sw", dm.widthPixels).put("sh", dm.heightPixels).put("dpi", densityDpi)
                    .put("net", getNetworkType(context)).put("opt", getOperatorCode(context))
                    .put("ua", userAgent);
        } catch (Exception e) {
            // Any failure while building leaves an empty object, so after this method runs the
            // field is never null.
            deviceInfo = new JSONObject();
        }
    }

    /** @return Today as year * 1000 + day of the year. */
    public static int getDateKey() {
        Calendar now = Calendar.getInstance();
        // Day of year is at most 366, so it fits below the year part. Day 45 of year Y gives
        // Y*1000+45, and larger keys are later days.
        return now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** @return 1 Wi-Fi, 2 mobile, 0 none. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi counts as 2, Ethernet included.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getOperatorCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperator();
    }
}
