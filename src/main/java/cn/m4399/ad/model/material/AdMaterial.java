/*
 * Parses one ad entry of the ad server's JSON into an image or a video material, keeping the
 * shared fields, the action and the tracker. Subclasses only decide how the view is built and
 * which type is reported. Events and clicks pass through the tracker together with the action's
 * bundle.
 */
package cn.m4399.ad.model.material;

import android.content.Context;
import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.abs.AbsNativeAd;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.core.AdSizeCalculator;
import cn.m4399.ad.core.AdViewFactory;
import cn.m4399.ad.core.BaseAdView;
import cn.m4399.ad.model.action.AdAction;
import cn.m4399.ad.model.track.AdEventTracker;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The material of an ad from the ad server: its media (url, width, height), title, action and
 * trackers.
 */
public abstract class AdMaterial implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String url;
    private final int width;
    private final int height;
    private final String title;
    private final AdAction adAction;
    private final AdEventTracker tracker;

    /**
     * Missing keys read as "" for strings and 0 for numbers. The action and trackers objects are
     * passed as null when absent.
     */
    AdMaterial(JSONObject json) {
        url = json.optString("url");
        width = json.optInt("width");
        height = json.optInt("height");
        title = json.optString("title");
        adAction = AdAction.fromJson(json.optJSONObject("action"));
        tracker = new AdEventTracker(json.optJSONObject("trackers"));
    }

    public static AdMaterial fromJson(JSONObject json) {
        // Only the type "video" gives a VideoMaterial. Any other type, or none, gives an
        // ImageMaterial.
        return "video".equals(json.optString("type")) ? new VideoMaterial(json) : new ImageMaterial(json);
    }

    public abstract View inflate(BaseAdView adView, AdViewFactory factory,
                                 AdSizeCalculator calculator, AdArchetype archetype);

    public abstract MobileAds.Native.MaterialType getDescriptor();

    public void onAdEvent(int event) {
        tracker.onAdEvent(event, adAction.toBundle());
    }

    /**
     * A click: tracked, then the action is performed.
     */
    public void onAdAction(Context context) {
        // Event 2 is the click, and it is tracked before the action runs.
        onAdEvent(2);
        adAction.onAction(context, tracker);
    }

    public AbsNativeAd.MediaSpec transform() {
        // Creates an anonymous MediaSpec subclass holding the url and the size.
        return new AbsNativeAd.MediaSpec(url, width, height) {
        };
    }

    public AdAction getAdAction() {
        return adAction;
    }

    public String getTitle() {
        return title;
    }
}
