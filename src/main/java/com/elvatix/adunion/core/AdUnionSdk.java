package com.elvatix.adunion.core;

import android.content.Context;

public class AdUnionSdk {

    private static Context context;
    private static String channel;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AdUnionSdk.context = context;
    }

    public static void setChannel(String channel) {
        AdUnionSdk.channel = channel;
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersion() {
        return "1.1.7";
    }

    public static String getChannel() {
        return channel;
    }
}
