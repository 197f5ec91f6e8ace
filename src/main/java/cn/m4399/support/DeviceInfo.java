/*
 * Reads network, identity and location facts about the device through Android system services
 * reached via the context stored in Sdk. Each public method is a standalone query. It fetches its
 * service, guards reads that need phone-state or location permissions with
 * SystemChecks.hasPermissions, and falls back to an empty string or -1 values when a service,
 * permission or value is missing. getDeviceId chains three sources: the telephony id first, then
 * the connected Wi-Fi MAC, then the Android ID. Sdk.init must have run first, since every query
 * dereferences the stored context.
 */
package cn.m4399.support;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

@SuppressWarnings("unused")
public class DeviceInfo {

    /**
     * Every query goes through this, so calling any method before Sdk.init has stored a context
     * fails with a NullPointerException.
     */
    private static Context getContext() {
        return Sdk.getContext();
    }

    /**
     * Get the current network type.
     *
     * @return One of "NO NETWORK", "WIFI", "2G", "3G", "4G" or "MOBILE"
     */
    public static String getNetworkType() {

        // Returned unchanged when there is no connectivity service, when no active network is
        // available, or when neither Wi-Fi nor mobile is connected or connecting.
        String netType = "NO NETWORK";

        ConnectivityManager connectionManager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectionManager == null) {
            return netType;
        }

        NetworkInfo activeNetwork = connectionManager.getActiveNetworkInfo();

        // Wi-Fi is tested before mobile, so a device with both up reports "WIFI".
        if (activeNetwork != null && activeNetwork.isAvailable()) {
            // current network is 'wifi'
            NetworkInfo wifiNet = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNet != null) {
                NetworkInfo.State state = wifiNet.getState();
                if (state != null
                        && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                    netType = "WIFI";
                    return netType;
                }
            }

            // current network is 'mobile'
            NetworkInfo mobNet = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNet != null
                    && mobNet.getState() != null
                    && (mobNet.getState() == NetworkInfo.State.CONNECTED || mobNet.getState() == NetworkInfo.State.CONNECTING)) {
                // Subtype codes map to a generation: for example, subtype 8 gives "3G" and subtype
                // 13 gives "4G".
                switch (mobNet.getSubtype()) {
                    case 1: // NETWORK_TYPE_GPRS:
                    case 2: // NETWORK_TYPE_EDGE:
                    case 4: // NETWORK_TYPE_CDMA:
                    case 7: // NETWORK_TYPE_1XRTT:
                    case 11: // NETWORK_TYPE_IDEN:
                        netType = "2G";
                        break;
                    case 3: // NETWORK_TYPE_UMTS:
                    case 5: // NETWORK_TYPE_EVDO_0:
                    case 6: // NETWORK_TYPE_EVDO_A:
                    case 8: // NETWORK_TYPE_HSDPA:
                    case 9: // NETWORK_TYPE_HSUPA:
                    case 10: // NETWORK_TYPE_HSPA:
                    case 12: // NETWORK_TYPE_EVDO_B:
                    case 14: // NETWORK_TYPE_EHRPD:
                    case 15: // NETWORK_TYPE_HSPAP:
                        netType = "3G";
                        break;
                    case 13: // NETWORK_TYPE_LTE:
                        netType = "4G";
                        break;
                    default:
                        // Subtypes not listed fall back to the subtype name, so a name of "WCDMA"
                        // still counts as "3G" and any other name becomes "MOBILE".
                        String subtypeName = mobNet.getSubtypeName();
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            netType = "3G";
                        } else {
                            netType = "MOBILE";
                        }
                        break;
                }
            }
        }
        return netType;
    }

    /**
     * True only when getNetworkType takes its Wi-Fi branch, meaning Wi-Fi is connected or
     * connecting.
     */
    public static boolean isWifi() {

        return "WIFI".equals(getNetworkType());
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        // Stays empty when the permission is missing or there is no TelephonyManager, which sends
        // the method straight to the fallbacks.
        String result = "";

        TelephonyManager tm = (TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (SystemChecks.hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                if (tm != null) {
                    result = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A telephony id is accepted only if it is all digits and not zero, or if it is
        // non-numeric and lacks "unknown". For example, "000000000000000" parses to 0 and is
        // rejected.
        if (!TextUtils.isEmpty(result)) {
            if (result.matches("[0-9]+")) {
                if (Long.valueOf(result) != 0) {
                    return result;
                }
            } else if (!result.contains("unknown")) {
                return result;
            }
        }

        // Second source is the connected Wi-Fi MAC. A null value, the "02:00:00:00:00:00"
        // placeholder and an all-zero digit-only address are all turned into an empty string.
        result = getConnectedWifiMac();
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        if ("02:00:00:00:00:00".equals(result)) {
            result = "";
        }
        if (!TextUtils.isEmpty(result)) {
            // Colons are stripped, so "00:00:00:00:00:00" becomes "000000000000", parses to 0 and
            // is dropped. An address containing hex letters fails the digit match and is kept.
            String check = result.replace(":", "");
            if (check.matches("[0-9]+")) {
                if (Long.valueOf(check) == 0) {
                    result = "";
                }
            }
        }

        // Fall back to the android id
        String androidId = Settings.Secure.getString(getContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        // The Android ID is used only when both earlier sources gave nothing. Concatenating with
        // "" turns a null ID into the text "null" rather than returning null.
        if (TextUtils.isEmpty(result)) {
            result = "" + androidId;
        }
        return result;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber() {
        // Yields "" instead of null when the permission is missing, the manager is absent, the
        // call throws, or the platform returns null.
        String number = "";
        TelephonyManager tm = (TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (SystemChecks.hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                if (tm != null) {
                    number = tm.getLine1Number();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == number) {
            number = "";
        }
        return number;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId() {
        // Follows the same empty-string rules as getPhoneNumber, but reads the subscriber id.
        String imsi = "";
        TelephonyManager tm = (TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (SystemChecks.hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                if (tm != null) {
                    imsi = tm.getSubscriberId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == imsi) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * Try to get the IMEI from the {@link TelephonyManager}.
     *
     * @return The IMEI code, or empty if get it failed.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        String imei = "";
        // The permission is checked before the service is looked up, so without READ_PHONE_STATE
        // no lookup happens at all. The result comes from the second getDeviceId call, after the
        // first was seen to be non-null.
        if (!SystemChecks.hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
            return imei;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && telephonyManager.getDeviceId() != null) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception ex) {
            Logger.debug("Get Imei failed: %s", ex.getMessage());
        }
        return imei;
    }

    /**
     * Try to get the location info from network or gps.
     *
     * @return An array of double including latitude, longitude and accuracy.
     */
    @SuppressLint("MissingPermission")
    public static double[] getLocation() {
        // Each of latitude, longitude and accuracy stays -1 to signal that no location was
        // obtained.
        double[] array = new double[]{-1, -1, -1};

        LocationManager lm = (LocationManager) getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return array;
        }
        // Only enabled providers are listed, because of the true argument.
        List<String> list = lm.getProviders(true);
        if (list == null) {
            return array;
        }
        String netProvider = null;
        // The network provider is preferred over GPS when both are enabled.
        if (list.contains(LocationManager.NETWORK_PROVIDER)) {
            netProvider = LocationManager.NETWORK_PROVIDER;
        } else if (list.contains(LocationManager.GPS_PROVIDER)) {
            netProvider = LocationManager.GPS_PROVIDER;
        }

        // Both fine and coarse location must be granted, since hasPermissions requires every
        // permission passed to it.
        boolean hasPermission = SystemChecks.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (netProvider == null || !hasPermission) {
            return array;
        }

        // Only the cached last fix is read and no new update is requested, so the result may be
        // null or stale.
        Location location = lm.getLastKnownLocation(netProvider);

        if (location == null) {
            return array;
        }

        array[0] = location.getLatitude();
        array[1] = location.getLongitude();
        array[2] = location.getAccuracy();

        return array;
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress() {
        // Unlike getConnectedWifiMac, this starts from "" when there is no manager or connection
        // info. The platform value it then assigns can still be null.
        String mac = "";

        WifiManager manager = (WifiManager) getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        if (manager != null && manager.getConnectionInfo() != null) {
            WifiInfo info = manager.getConnectionInfo();
            mac = info.getMacAddress(); // 不可信任，默认都是02:00:00:00:00:00
        }

        return mac;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Returns whatever Settings holds, with no empty or null fallback.
        return Settings.Secure.getString(getContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint("HardwareIds")
    private static String getConnectedWifiMac() {
        // Starts as null rather than "", so getDeviceId has to treat a null result explicitly.
        String mac = null;

        WifiManager manager = (WifiManager) getContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (manager != null) {
            WifiInfo info = manager.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        }

        return mac;
    }
}
