/*
 * Builds the ad web view: its settings and zoom are fixed in the constructor, and an
 * AdClickHandler is exposed to page script as "adsdk". Setters other than setWebClick pass ad data
 * and listeners through to that handler. Touch down and up positions are recorded and handed to
 * the handler on each release. When the handler reports its URL list, click tracking is sent to
 * every URL and the web-click listener is told the page status with true.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.altavel.adsdk.track.TrackSender;

import java.util.ArrayList;

/**
 * WebView subclass that configures rendering priority, enables
 * JavaScript, plugins and sets a default zoom density based on
 * the device's DPI.
 */
class AdWebView extends WebView {
    AdWebView(Context context) {
        super(context);
        WebSettings settings = this.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        WebSettings.ZoomDensity density;
        // Only low and high DPI differ: low maps to CLOSE and high to FAR, while medium and every
        // other value, such as 320 dpi, fall through to MEDIUM.
        switch (DeviceInfo.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                density = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
            default:
                density = WebSettings.ZoomDensity.MEDIUM;
                break;
        }
        settings.setDefaultZoom(density);
        // clickHandler is a field initializer, which Java runs after super(context) and before
        // this body, so it is already built here even though it is declared below.
        addJavascriptInterface(clickHandler, "adsdk");
        clickHandler.setShowListCallback(new UrlListCallback() {
            @Override
            public void onUrlsLoaded(ArrayList<String> urls) {
                new TrackSender.Builder().setUrlList(urls).setSendType(TrackSender.SEND_TYPE_CLICK).build().sendAll();
                if (webClick != null) {
                    webClick.onPageStatusChanged(AdWebView.this, true);
                }
            }
        });
    }

    /** The page's script interface: its clicks, and the URLs it shows. */
    private final AdClickHandler clickHandler = new AdClickHandler(getContext());
    private WebViewListener webClick;

    void setAd(AdEntity ad) {
        clickHandler.setAdInfo(ad);
    }

    /** Told (page status "started") once the page's click has opened the ad. */
    void setWebClick(WebViewListener listener) {
        webClick = listener;
    }

    void setInterstitialAdListener(InterstitialAdListener listener) {
        clickHandler.setInterstitialAdListener(listener);
    }

    void setInterstitialAdStateListener(String state, AdEventSink sink) {
        clickHandler.setEventSink(state, sink);
    }

    void setSplashListener(SplashListener listener) {
        clickHandler.setSplashListener(listener);
    }

    void setBannerListener(AdListener listener) {
        clickHandler.setAdClickListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down stores the start point and up hands start and end to the handler; an up with no
        // earlier down passes the previous or zero start point. The event still goes on to
        // WebView.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            clickHandler.setTouchPoints(downX, downY, event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private float downX;
    private float downY;
}
