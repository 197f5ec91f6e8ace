/*
 * Keeps the parsed config in a concurrent in-memory map keyed "name_auPosId", backed by
 * preferences. load wipes both the map and the preferences, parses the reply, writes each entry to
 * both stores, and then passes a name-keyed map to PlatformInitializer. get reads the map first.
 * On a miss it falls back to the preferences and refills the map, so positions saved from an
 * earlier launch still resolve.
 */
package com.elvatix.adunion.core.data;

import com.elvatix.adunion.ads.platform.PlatformInitializer;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * <b>note</b> 存储配置信息 key - PlatformData
 */

class PlatformDataStore {
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_CHANNEL_APP_ID = "channelAppId";
    private static final String KEY_CHANNEL_SECRET = "channelSecret";
    private static final String KEY_CHANNEL_POS_ID = "channelPosId";


    /**
     * Primary lookup, keyed by buildKey; it is concurrent because get may run on other threads
     * while load fills it.
     */
    private static Map<String, PlatformData> cache = new ConcurrentHashMap<>();
    /**
     * Keyed by platform name only. A later position for the same platform overwrites an earlier
     * one. As a WeakHashMap, it may drop entries once their name strings are no longer strongly
     * reachable.
     */
    private static WeakHashMap<String, PlatformData> weakCache = new WeakHashMap<>();


    public static PlatformData get(String positionId, String auPosId) {
        // For example, get("x", "7") looks up "x_7" in memory and then in the preferences.
        String key = buildKey(positionId, auPosId);
        PlatformData data = cache.get(key);
        if (data == null) {
            data = PlatformDataCache.getData(key);
            if (data != null) {
                cache.put(key, data);
            }
        }
        return data;
    }


    /**
     * Clearing the preferences as well keeps positions from a previous config from being revived
     * by get's fallback.
     */
    private static void reset() {
        PlatformDataCache.clearData();
        cache.clear();
        weakCache.clear();
    }


    /**
     * Reads the object under name; each of its keys is a union position id whose value is that
     * position's platform settings. Values that are not objects are skipped, and a missing name
     * adds nothing.
     */
    private static void parseChannels(String name, JSONObject channels, Map<String, PlatformData> to) {
        JSONObject channel = channels.optJSONObject(name);
        if (channel == null) return;

        Iterator<String> auPosIds = channel.keys();
        while (auPosIds.hasNext()) {
            String auPosId = String.valueOf(auPosIds.next());
            JSONObject value = channel.optJSONObject(auPosId);
            if (value == null) {
                continue;
            }
            PlatformData data = parsePlatform(value);
            String key = buildKey(name, auPosId);
            to.put(key, data);
            PlatformDataCache.saveData(key, data);
        }
    }


    protected static void load(JSONObject result) {
        // reset runs before any parsing, so the new entries are the only ones left afterwards.
        reset();
        String name = "";
        parseChannels(name, result, cache);
        name = "";
        parseChannels(name, result, cache);
        name = "";
        parseChannels(name, result, cache);
        name = "";
        parseChannels(name, result, cache);
        name = "";
        parseChannels(name, result, cache);
        // This runs after all parsing, so the initializer sees one entry per platform name, taken
        // from the last position parsed for it.
        PlatformInitializer.init(weakCache);
    }

    /**
     * Missing keys become empty strings through optString. Registering in weakCache is a side
     * effect of every parse.
     */
    private static PlatformData parsePlatform(JSONObject jo) {
        PlatformData data = new PlatformData();
        data.name = jo.optString(KEY_CHANNEL);
        data.appId = jo.optString(KEY_CHANNEL_APP_ID);
        data.appSecret = jo.optString(KEY_CHANNEL_SECRET);
        data.positionId = jo.optString(KEY_CHANNEL_POS_ID);

        weakCache.put(data.name, data);

        return data;
    }

    private static String buildKey(String name, String auPosId) {
        // With name "x" and auPosId "7" this gives "x_7".
        return name + '_' + auPosId;
    }
}
