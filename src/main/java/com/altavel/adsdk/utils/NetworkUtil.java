package com.altavel.adsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{
    private static NetworkUtil	instance;
    private Context				context;
    private ConnectivityManager	connectivityManager;

    private NetworkUtil(Context paramContext)
    {
        context = paramContext.getApplicationContext();
        connectivityManager = ((ConnectivityManager)context.getSystemService("connectivity"));
    }

    public static NetworkUtil getInstance(Context paramContext)
    {
        if (instance == null)
        {
            instance = new NetworkUtil(paramContext);
        }
        return instance;
    }

    public boolean isConnected()
    {
        if (connectivityManager != null)
        {
            NetworkInfo localNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (localNetworkInfo != null)
            {
                return localNetworkInfo.isConnected();
            }
        }
        return false;
    }

    public boolean isWifiConnected()
    {
        if (connectivityManager != null)
        {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
            return wifiInfo != null && wifiInfo.isConnected();
        }
        return false;
    }

    public boolean isMobileConnected()
    {
        if (connectivityManager != null)
        {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
            return mobileInfo != null && mobileInfo.isConnected();
        }
        return false;
    }
}
