/*
 * Wraps a NativeAdDelegate and forwards nearly every call to it unchanged, but keeps the ad and
 * video listeners itself. When the wrapped object is an AdEventSource, the constructor registers a
 * private dispatcher on it. That dispatcher turns each numeric AdEvent type into the matching
 * NativeAdEventListener or NativeVideoListener call. Listeners can be set after construction,
 * because the dispatcher reads the fields at event time.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.AdErrors;
import com.qq.e.comm.event.AdEvent;
import com.qq.e.comm.event.AdEventListener;
import com.qq.e.comm.event.AdEventSource;

import java.util.List;

public class NativeAdWrapper implements NativeAdDelegate {

    /**
     * The wrapped object; assigned once in the constructor and never checked for null, so a null
     * delegate fails on the first forwarded call.
     */
    private NativeAdDelegate delegate;
    /**
     * Set only through setAdListener and read by EventDispatcher for event types up to 4.
     */
    private NativeAdEventListener adListener;
    /**
     * Set only through bindMediaView and read by EventDispatcher for event types above 4.
     */
    private NativeVideoListener videoListener;

    public NativeAdWrapper(NativeAdDelegate delegate) {
        this.delegate = delegate;
        // Only an AdEventSource delegate feeds events to the wrapper; for any other delegate the
        // stored listeners are never invoked.
        if (delegate instanceof AdEventSource) {
            ((AdEventSource) delegate).setAdEventListener(new EventDispatcher());
        }
    }

    @Override
    public String getTitle() {
        return delegate.getTitle();
    }

    @Override
    public void bindAdView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews) {
        delegate.bindAdView(context, container, params, clickableViews);
    }

    @Override
    public void bindMediaView(MediaView mediaView, com.qq.e.ads.cfg.VideoOption videoOption, NativeVideoListener videoListener) {
        this.videoListener = videoListener;
        // The delegate gets null instead of the caller's listener, so video callbacks arrive only
        // through EventDispatcher, which reads the stored field.
        delegate.bindMediaView(mediaView, videoOption, null);
    }

    @Override
    public void setAdListener(NativeAdEventListener listener) {
        // Not passed to the delegate; ad events reach this listener only through EventDispatcher.
        this.adListener = listener;
    }

    @Override
    public boolean isSameAd(NativeAdDelegate d) {
        return delegate.isSameAd(d);
    }

    @Override
    public String getDesc() {
        return delegate.getDesc();
    }

    @Override
    public String getIconUrl() {
        return delegate.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return delegate.getImageUrl();
    }

    @Override
    public int getAdPatternType() {
        return delegate.getAdPatternType();
    }

    @Override
    public List<String> getImageList() {
        return delegate.getImageList();
    }

    @Override
    public boolean isAppAd() {
        return delegate.isAppAd();
    }

    @Override
    public int getAppStatus() {
        return delegate.getAppStatus();
    }

    @Override
    public int getAppProgress() {
        return delegate.getAppProgress();
    }

    @Override
    public long getFileSize() {
        return delegate.getFileSize();
    }

    @Override
    public int getAppScore() {
        return delegate.getAppScore();
    }

    @Override
    public double getRating() {
        return delegate.getRating();
    }

    @Override
    public int getBtnType() {
        return delegate.getBtnType();
    }

    @Override
    public int getAdType() {
        return delegate.getAdType();
    }

    @Override
    public int getAdAction() {
        return delegate.getAdAction();
    }

    @Override
    public void onExposed() {
        delegate.onExposed();
    }

    @Override
    public void onClicked() {
        delegate.onClicked();
    }

    @Override
    public void onDetached() {
        delegate.onDetached();
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public void startVideo() {
        delegate.startVideo();
    }

    public NativeAdDelegate getDelegate() {
        return delegate;
    }

    /**
     * Created once per wrapper in the constructor; an inner class so it reads the current
     * adListener and videoListener values on each event.
     */
    private class EventDispatcher implements AdEventListener {

        @Override
        public void onADEvent(AdEvent event) {
            // codes up to 4 are ad events, higher codes are video events
            if (event.getType() <= 4) {
                // With no ad listener, events of type 4 or lower are dropped, including any type
                // of 0 or below, which would reach default anyway.
                if (null != adListener) {
                    switch (event.getType()) {
                        case 1:
                            adListener.onADExposed();
                            break;
                        case 2:
                            // A click is reported only with exactly one String parameter; for
                            // params {"u"} the map gets clickUrl "u" and then onADClicked runs,
                            // while empty params give no callback.
                            if (1 == event.getParams().length && event.getParams()[0] instanceof String) {
                                try {
                                    NativeAdDelegate.extras.put("clickUrl", (String) event.getParams()[0]);
                                } catch (Exception e) {
                                    // A failed put is logged and printed, but the click is still
                                    // passed to the listener below.
                                    com.qq.e.comm.util.Logger.error("native 2.0 set click url error");
                                    e.printStackTrace();
                                }
                                adListener.onADClicked();
                            }

                            break;
                        case 3:
                            if (1 == event.getParams().length && event.getParams()[0] instanceof Integer) {
                                // The integer parameter is turned into an error object through
                                // AdErrors.fromCode; other parameter shapes produce no error
                                // callback.
                                adListener.onADError(AdErrors.fromCode((int) event.getParams()[0]));
                            }
                            break;
                        case 4:
                            // No break here, so control falls into default, which only breaks.
                            adListener.onADStatusChanged();
                        default:
                            break;
                    }
                }
            } else {
                // With no video listener, every event above 4 is dropped; types above 13 hit
                // default and are ignored.
                if (null != videoListener) {
                    switch (event.getType()) {
                        case 5:
                            videoListener.onVideoInit();
                            break;
                        case 6:
                            videoListener.onVideoLoading();
                            break;
                        case 7:
                            videoListener.onVideoReady();
                            break;
                        case 8:
                            if (1 == event.getParams().length && event.getParams()[0] instanceof Integer) {
                                // The single Integer parameter is passed on as the loaded value;
                                // any other parameter count or type skips the callback.
                                videoListener.onVideoLoaded((int) event.getParams()[0]);
                            }
                            break;
                        case 9:
                            videoListener.onVideoStart();
                            break;
                        case 10:
                            videoListener.onVideoPause();
                            break;
                        case 11:
                            videoListener.onVideoResume();
                            break;
                        case 12:
                            videoListener.onVideoCompleted();
                            break;
                        case 13:
                            if (1 == event.getParams().length && event.getParams()[0] instanceof Integer) {
                                // Like type 3, but the converted error goes to the video listener.
                                videoListener.onVideoError(AdErrors.fromCode((int) event.getParams()[0]));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
