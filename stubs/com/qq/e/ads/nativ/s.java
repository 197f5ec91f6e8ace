/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): a loaded native ad. Its events go to the listener
 * set on it: shown (1), clicked with its click URL (2), error (3), status (4) and its video's
 * (5 to 13), as its player reports them through report(). r() destroys it, q() resumes it.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.event.AdEvent;
import com.qq.e.comm.event.AdEventListener;
import com.qq.e.comm.event.AdEventSource;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class s implements NativeAdDelegate, AdEventSource {
    private final JSONObject ad;
    private AdEventListener listener;
    public boolean destroyed;
    public int resumes;

    public s(JSONObject ad) {
        this.ad = ad;
    }

    public void r() {
        destroy();
    }

    public void q() {
        resumes++;
    }

    /** The ad's player reports an event. */
    public void report(int type, Object... params) {
        if (listener != null) {
            listener.onADEvent(new AdEvent(type, params));
        }
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public String getTitle() { return ad.optString("title"); }
    public String getDesc() { return ad.optString("desc"); }
    public String getIconUrl() { return ad.optString("icon"); }
    public String getImageUrl() { return ad.optString("img"); }
    public int getAdPatternType() { return ad.optInt("pattern", 1); }
    public List<String> getImageList() { return Arrays.asList(getImageUrl()); }
    public boolean isAppAd() { return ad.optBoolean("app"); }
    public int getAppStatus() { return ad.optInt("status"); }
    public int getAppProgress() { return ad.optInt("progress"); }
    public long getFileSize() { return ad.optLong("size"); }
    public int getAppScore() { return ad.optInt("score"); }
    public double getRating() { return ad.optDouble("rating", 0); }
    public int getBtnType() { return ad.optInt("btn"); }
    public int getAdType() { return ad.optInt("type"); }
    public int getAdAction() { return ad.optInt("action"); }
    public void bindAdView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickable) { }
    public void bindMediaView(MediaView view, com.qq.e.ads.cfg.VideoOption option, NativeVideoListener videoListener) { }
    public void setAdListener(NativeAdEventListener listener) { }
    public boolean isSameAd(NativeAdDelegate other) { return other == this; }
    public void onExposed() { report(1); }
    public void onClicked() { report(2, ad.optString("click")); }
    public void onDetached() { }
    public void destroy() { destroyed = true; }
    public void startVideo() { report(9); }
}
