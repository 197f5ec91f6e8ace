/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): its services: log, app and device info.
 */
package com.baidu.mobads.icons;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();

    public static ServiceLocator getInstance() {
        return instance;
    }

    public Logger getLogger() {
        return new Logger();
    }

    public CommonUtils getCommonUtils() {
        return new CommonUtils();
    }

    public SystemUtils getSystemUtils() {
        return new SystemUtils();
    }

    public static class Logger {
        public void log(String tag, String message) {
            Log.d(tag, message);
        }
    }

    public static class CommonUtils {
        public String getAppId(Context context) {
            return context.getPackageName();
        }

        public String getChannelId(Context context, String fallback) {
            return fallback;
        }
    }

    public static class SystemUtils {
        public String getDeviceId(Context context) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        public String getSerialNumber(Context context) {
            return Build.UNKNOWN;
        }

        public String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        public String getTelephonyInfo(Context context) {
            return "";
        }

        public String getNetworkType(Context context) {
            return "";
        }

        public String getOperatorName(Context context) {
            return "";
        }

        public String getCpuInfo() {
            return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        }

        public String getGuid(Context context) {
            return getDeviceId(context);
        }
    }
}
