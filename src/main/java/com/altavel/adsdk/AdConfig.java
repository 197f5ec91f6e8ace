package com.altavel.adsdk;

import android.content.Context;

import com.altavel.adsdk.entity.TrackInfo;
import com.altavel.adsdk.http.HttpRequests;
import com.altavel.adsdk.http.HttpTask;
import com.altavel.adsdk.parser.ConfigResponseParser;
import com.altavel.adsdk.utils.SdkLog;
import com.altavel.adsdk.utils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The server's configuration of the app's ad slots: per slot its values ("adswitch": whether the
 * slot serves ads, "c": the channel). Until the server answers, every slot is on and the channel
 * empty. The configuration's list of slot objects is the config reply's content.
 */
public class AdConfig {
    /**
     * The slot configuration is shared by all callers and guarded by the class lock.
     */
    private static final JSONObject slots = new JSONObject();

    /** Asks the server for the app's configuration. */
    public static void loadConfig(Context context, String appId) {
        String url = UrlBuilder.buildConfigUrl("", appId, AppInfo.packageName, "");
        HttpRequests.addRequest(url, 260, new ConfigResponseParser(), new HttpTask.Callback() {
            @Override
            public void onSuccess(Object result) {
                // The reply's content is a JSON array of objects, each mapping slot names to value
                // objects.
                apply(((TrackInfo) ((HttpTask) result).result).getContent());
            }

            @Override
            public void onFailure(Object result) {
                SdkLog.e("AdConfig", "config not loaded: " + ((HttpTask) result).response);
            }
        });
    }

    static synchronized void apply(String content) {
        try {
            JSONArray list = new JSONArray(content);
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                for (Iterator<String> it = entry.keys(); it.hasNext(); ) {
                    String slot = it.next();
                    // A slot seen again replaces its whole value object; the values are not
                    // merged. On a bad entry, the slots read before it stay applied.
                    slots.put(slot, entry.getJSONObject(slot));
                }
            }
        } catch (Exception e) {
            SdkLog.e("AdConfig", "bad config: " + e.getMessage());
        }
    }

    /**
     * @return The slot's value for the key: a Boolean for "adswitch", a JSONObject for "c".
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getSlotValue(String slot, String key) {
        JSONObject values = slots.optJSONObject(slot);
        Object value = values == null ? null : values.opt(key);
        // A missing slot or key falls back to an empty JSONObject for "c" and TRUE for any other
        // key. For example, after [{"banner":{"adswitch":false}}], "banner"/"adswitch" gives
        // false, and any other slot gives TRUE.
        if (value == null) {
            value = "c".equals(key) ? new JSONObject() : Boolean.TRUE;
        }
        // The cast is unchecked: a stored value of another type throws ClassCastException in the
        // caller.
        return (T) value;
    }
}
