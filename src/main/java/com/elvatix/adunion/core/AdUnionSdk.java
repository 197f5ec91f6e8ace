/*
 * Holds the union's process-wide state in static fields: the application context, the id given at
 * init (kept as the channel) and a fixed version string. init wires these up and starts the config
 * request. Statistics reports later read the channel, package name and version back from here.
 */
package com.elvatix.adunion.core;

import android.content.Context;

import com.elvatix.adunion.callback.InitCallback;
import com.elvatix.adunion.core.data.PlatformDataLoader;
import com.elvatix.library.network.NetworkClient;

public class AdUnionSdk {

    private static Context context;
    private static String channel;

    /**
     * Starts the union: its network client, then the config of the app's positions, which
     * reaches the callback.
     */
    public static void init(Context context, String appId, InitCallback callback) {
        // The context must be stored before the config request starts, because that request builds
        // its URL from getPackageName().
        setContext(context.getApplicationContext());
        NetworkClient.getInstance().init(context);
        PlatformDataLoader.init(appId, callback);
    }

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
        // Before init has stored a context this gives an empty string rather than throwing.
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersion() {
        return "1.1.7";
    }

    public static String getChannel() {
        // This holds the appId passed to init, since PlatformDataLoader.init stores it here; it is
        // null until init runs.
        return channel;
    }
}
