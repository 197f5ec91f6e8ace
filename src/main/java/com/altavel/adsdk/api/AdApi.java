package com.altavel.adsdk.api;

import android.content.Context;

import com.altavel.adsdk.utils.SdkLog;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The part's facade: the slots that the app has started, by app id.
 */
public class AdApi {
    private static final AdApi instance = new AdApi();
    /**
     * Keys read "appId/slot"; a concurrent set, so init may come from any thread.
     */
    private final Set<String> slots = ConcurrentHashMap.newKeySet();

    public static AdApi getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String slot) {
        // add is false for a pair already started, so a repeated init logs nothing.
        if (slots.add(appId + "/" + slot)) {
            SdkLog.d("AdApi", "slot started: " + appId + "/" + slot);
        }
    }
}
