/*
 * Sends ad tracking pings: each ad event code picks one list of tracker URLs taken from a JSON
 * object, and every URL in that list is requested once over the network. The constructor splits
 * the JSON into seven arrays by key. onAdEvent maps the event code to one array, multicast walks
 * it, and sendTrackUrl sends each non-empty URL with a TrackCallback that only logs the outcome. A
 * download-start event also hands the installation trackers to save, keyed by the package name in
 * the event bundle.
 */
package cn.m4399.ad.model.track;

import android.os.Bundle;
import android.text.TextUtils;

import cn.m4399.support.Logger;
import cn.m4399.support.Sdk;
import cn.m4399.support.network.ResponseHolder;
import cn.m4399.support.network.ResultRequest;
import cn.m4399.support.serialize.SerializableJSONArray;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdEventTracker implements AdEventListener, Serializable {

    private final SerializableJSONArray mShowTrackers;
    private final SerializableJSONArray mClickTrackers;
    private final SerializableJSONArray mVideoStartTrackers;
    private final SerializableJSONArray mVideoEndTrackers;
    private final SerializableJSONArray mDownloadStartTrackers;
    private final SerializableJSONArray mDownloadEndTrackers;
    private final SerializableJSONArray mInstallationTrackers;

    public AdEventTracker(JSONObject jsonTrackers) {
        mShowTrackers = SerializableJSONArray.fromJSONObject(jsonTrackers, "show");
        mClickTrackers = SerializableJSONArray.fromJSONObject(jsonTrackers, "click");
        mVideoStartTrackers = SerializableJSONArray.fromJSONObject(jsonTrackers, "videoStart");
        mVideoEndTrackers = SerializableJSONArray.fromJSONObject(jsonTrackers, "videoEnd");
        mDownloadStartTrackers = SerializableJSONArray.fromJSONObject(jsonTrackers, "downloadStart");
        mDownloadEndTrackers = SerializableJSONArray.fromJSONObject(jsonTrackers, "downloadEnd");
        mInstallationTrackers = SerializableJSONArray.fromJSONObject(jsonTrackers, "install");
    }

    /**
     * Null or empty URLs are dropped here. Each run of whitespace becomes one %20, so "a b  c" is
     * sent as "a%20b%20c", while the callback keeps the raw URL for its log line.
     */
    private static void sendTrackUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String trackable = url.replaceAll("\\s+", "%20");

        ResultRequest<ResponseHolder> packet = new ResultRequest<>(trackable
                , ResponseHolder.class, new TrackCallback(url));
        packet.send();
    }

    /**
     * A null array sends nothing. Entries that optString turns into an empty string are skipped by
     * sendTrackUrl, so one bad entry never stops the rest.
     */
    static void multicast(JSONArray trackers) {
        if (null == trackers) {
            return;
        }
        for (int i = 0; i < trackers.length(); ++i) {
            sendTrackUrl(trackers.optString(i));
        }
    }

    @Override
    public void onAdEvent(int eventCode, Bundle adExtra) {
        Logger.debug("=======+++++++++ ****** =================: %s", eventCode);
        SerializableJSONArray trackers;
        // Codes 1 show, 2 click, 20 and 21 video start and end, 3 and 4 download start and end, 8
        // install; any other code is logged through fatal and ignored.
        switch (eventCode) {
            case 1:
                trackers = mShowTrackers;
                break;
            case 2:
                trackers = mClickTrackers;
                break;
            case 20:
                trackers = mVideoStartTrackers;
                break;
            case 21:
                trackers = mVideoEndTrackers;
                break;
            case 3:
                // This case returns instead of breaking, because it both sends and saves. adExtra
                // must be non-null here, or getString throws a NullPointerException.
                multicast(mDownloadStartTrackers);
                // Keep the installation trackers until the package is installed
                if (null != mInstallationTrackers) {
                    mInstallationTrackers.save(Sdk.getContext(), "m4399_admob_",
                            adExtra.getString("KEY_BUNDLE_PACKAGE_NAME"));
                }
                return;
            case 4:
                trackers = mDownloadEndTrackers;
                break;
            case 8:
                trackers = mInstallationTrackers;
                break;
            default:
                Logger.fatal("Unsupported ad event type: %s, %s", eventCode, adExtra);
                return;
        }
        // Arrays come in as SerializableJSONArray, which multicast accepts as a JSONArray.
        multicast(trackers);
    }
}
