/*
 * Builds statistics URLs for ad events and hands them to StatSender. Each public report method
 * only picks a source tag ("req", "show", "click", "video_error", "video_not_complete") and calls
 * report. A null platform sends nothing, so a position that failed lookup is never reported.
 */
package com.elvatix.adunion.core.stat;

import com.elvatix.adunion.core.AdUnionSdk;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.library.util.UrlUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class MediaLogger {

    private static final String MEDIA_LOG_URL = "https://stat.mediaunion.example/mobile_union/media.log";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_AD_TYPE = "adType";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_POS_ID = "posId";
    private static final String PLACEHOLDER = "?";
    private static final String KEY_EMPTY = "";
    private static final String KEY_VERSION = "version";
    private static final String KEY_SOURCE = "source";

    /**
     * The LinkedHashMap keeps insertion order, so the query parameters appear in exactly the order
     * they are put here.
     */
    private static String buildUrl(String appId, String adType, String channel, String posId, String positionId, String source) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(KEY_APP_ID, appId);
        data.put(KEY_AD_TYPE, adType);
        data.put(KEY_CHANNEL, channel);
        data.put(KEY_POS_ID, posId);
        data.put(KEY_EMPTY, positionId);
        data.put(KEY_VERSION, AdUnionSdk.getVersion() + "");
        data.put(KEY_SOURCE, source);
        // PLACEHOLDER adds the "?" between the base URL and the query.
        return MEDIA_LOG_URL + PLACEHOLDER + UrlUtil.buildQuery(data);
    }

    public static void reportRequest(PlatformData platform, String adType) {
        report(platform, adType, "req");
    }

    public static void report(PlatformData platform, String adType, String source) {
        if (platform == null) {
            return;
        }
        // The appId parameter gets the id passed at init, channel gets the platform name, posId
        // gets the union position id, and the platform's own position id goes under KEY_EMPTY.
        String url = buildUrl(AdUnionSdk.getChannel(), adType, platform.name, platform.auPosId, platform.positionId, source);
        StatSender.send(url);
    }

    public static void reportShow(PlatformData platform, String adType) {
        report(platform, adType, "show");
    }

    public static void reportVideoNotComplete(PlatformData platform, String adType) {
        report(platform, adType, "video_not_complete");
    }

    public static void reportVideoError(PlatformData platform, String adType) {
        report(platform, adType, "video_error");
    }

    public static void reportClick(PlatformData platform, String adType) {
        report(platform, adType, "click");
    }
}
