package com.elvatix.adunion.ads.platform;

import com.elvatix.adunion.core.AdUnionSdk;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.library.util.LogUtil;

import java.util.Map;

import cn.m4399.support.Sdk;

/**
 * Starts the ad networks that the union's config names, with the config's app id.
 */
public class PlatformInitializer {
    /**
     * The config's name of the network whose ads cn.m4399.ad shows.
     */
    public static final String M4399 = "4399";

    /**
     * Each entry named 4399 starts the Sdk with that entry's app id, so two such entries call
     * Sdk.init twice. Any other name is only logged, and an empty map starts nothing.
     */
    public static void init(Map<String, PlatformData> platforms) {
        for (PlatformData platform : platforms.values()) {
            if (M4399.equals(platform.name)) {
                Sdk.init(new Sdk.Config.Builder(AdUnionSdk.getContext())
                        .setAppKey(platform.appId)
                        .setSdkName("m4399ad")
                        .setDomain(Sdk.getDomain())
                        .build());
            } else {
                LogUtil.log("AdUnion", "No network in this app for " + platform.name);
            }
        }
    }
}
