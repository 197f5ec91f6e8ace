/*
 * Builds the config URL from the app id and package name, then sends one request whose reply
 * ConfigResponseListener handles.
 */
package com.elvatix.adunion.core.data;

import com.elvatix.adunion.callback.InitCallback;
import com.elvatix.adunion.core.AdUnionSdk;
import com.elvatix.library.network.NetworkClient;

/**
 * <b>note</b> 广告配置
 */

class ConfigRequester {
    private static final String CONFIG_URL = "https://union.adsdk.example/service/sdk/config/home?app_id=%s&pkg=%s";

    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";

    public static void requestConfig(String channel, InitCallback cb) {
        // channel here is the appId from init, so it fills app_id, and pkg is empty if no context
        // was set yet.
        String url = String.format(CONFIG_URL, channel, AdUnionSdk.getPackageName());
        NetworkClient.getInstance().request(url, new ConfigResponseListener(cb));
    }
}
