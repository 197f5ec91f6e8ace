/*
 * Declares a unified native ad's data contract: it extends ContentAdData and adds view binding and
 * unbinding, media view binding with video pause, resume, mute and state queries, action listener
 * registration, configuration-change handling, and accessors for ad text, images and app download
 * details.
 */
package com.qq.e.ads.nativ;

import android.content.res.Configuration;
import android.view.View;

import com.qq.e.ads.contentad.ContentAdData;

import java.util.List;

public interface NativeUnifiedAdData extends ContentAdData {

    void attachViewAt(int index, View view);

    void onConfigChanged(Configuration newConfig);

    void bindView(android.view.View container);

    void bindMediaView(MediaView mediaView, boolean isFullVideoPlayPage);

    void setActionListener(AdActionListener listener);

    public void setVideoMuted(boolean muted);

    /**
     * Compares against another NativeUnifiedAdData, unlike NativeAdDelegate's version, which takes
     * a NativeAdDelegate.
     */
    boolean isSameAd(NativeUnifiedAdData d);

    String getDesc();

    void unbindView(android.view.View view);

    public String getIconUrl();

    public String getImageUrl();

    public String getTitle();

    public int getAdPatternType();

    public List<String> getImageList();

    public boolean isAppAd();

    public int getAppStatus();

    public int getAppProgress();

    public long getFileSize();

    public int getAppScore();
    public double getRating();

    /**
     * Deprecated, so callers compiling against it get a deprecation warning.
     */
    @Deprecated
    public boolean isExpired();

    public void onExposed();

    public void onClicked();

    public boolean isVideoLoaded();

    public void pauseVideo();

    public void resumeVideo();

    public boolean isVideoPlaying();

    public int getVideoDuration();

    public int getVideoPosition();

    public void destroy();
}
