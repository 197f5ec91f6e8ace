/*
 * Declares the contract for a native ad object: text, image and app-download accessors, view and
 * media binding, listener registration, and lifecycle calls for exposure, click, detach, destroy
 * and video start. NativeAdWrapper implements it by forwarding to another instance. The interface
 * also carries one shared extras map.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface NativeAdDelegate {

    /**
     * As an interface field this is implicitly public static final, so one mutable map is shared
     * by every implementation and instance; NativeAdWrapper stores the last reported "clickUrl"
     * here.
     */
    Map<String, String> extras = new HashMap<>();

    String getTitle();

    void bindAdView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews);

    void bindMediaView(MediaView mediaView, com.qq.e.ads.cfg.VideoOption videoOption, NativeVideoListener videoListener);

    void setAdListener(NativeAdEventListener listener);

    boolean isSameAd(NativeAdDelegate d);

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    int getAdPatternType();

    List<String> getImageList();

    boolean isAppAd();

    int getAppStatus();

    int getAppProgress();

    long getFileSize();

    int getAppScore();

    double getRating();

    int getBtnType();

    int getAdType();

    int getAdAction();

    void onExposed();

    void onClicked();

    void onDetached();

    void destroy();

    void startVideo();
}
