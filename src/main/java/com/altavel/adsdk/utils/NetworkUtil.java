/*
 * Reports whether the device has a connected network at all, over Wi-Fi or over mobile data. It
 * uses one ConnectivityManager taken from the application context and held by a process-wide
 * instance. Each check returns false when the manager, or the network info it asks for, is
 * missing.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{
    private static NetworkUtil	instance;
    private Context				context;
    private ConnectivityManager	connectivityManager;

    private NetworkUtil(Context context)
    {
        this.context = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The first context passed builds the instance; contexts passed later are ignored.
     */
    public static NetworkUtil getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new NetworkUtil(context);
        }
        return instance;
    }

    public boolean isConnected()
    {
        if (connectivityManager != null)
        {
            // Looks only at the currently active network, whatever its type, unlike the two
            // type-specific checks below.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null)
            {
                return info.isConnected();
            }
        }
        return false;
    }

    public boolean isWifiConnected()
    {
        if (connectivityManager != null)
        {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifiInfo != null && wifiInfo.isConnected();
        }
        return false;
    }

    public boolean isMobileConnected()
    {
        if (connectivityManager != null)
        {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return mobileInfo != null && mobileInfo.isConnected();
        }
        return false;
    }
}
