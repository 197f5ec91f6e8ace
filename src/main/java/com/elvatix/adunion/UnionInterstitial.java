package com.elvatix.adunion;

import android.app.Activity;

import com.elvatix.adunion.ads.platform.PlatformInitializer;
import com.elvatix.adunion.callback.InterstitialListener;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.data.PlatformDataLoader;
import com.elvatix.adunion.core.stat.MediaLogger;

import cn.m4399.ad.advert.abs.DialogAd;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.PreloadedAd;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;

/**
 * The union's interstitial for a position: the network that the union's config names for it loads
 * the ad at once, and show() shows it. The listener hears load failed, loaded, clicked and closed.
 */
public class UnionInterstitial {
    private static final String AD_TYPE = "interstitial";
    /**
     * The config section that the union's store keeps interstitial positions under (its section
     * names are emptied in this build).
     */
    private static final String SECTION = "";

    private final Activity activity;
    private final InterstitialListener listener;
    private final PlatformData platform;
    private PreloadedAd ad;

    public UnionInterstitial(Activity activity, String positionId, final InterstitialListener listener) {
        this.activity = activity;
        this.listener = listener;
        platform = PlatformDataLoader.getPlatformData(SECTION, positionId);
        // The listener hears this failure during construction, before the constructor returns.
        if (platform == null) {
            listener.onInterstitialLoadFailed("No ad network is set for position " + positionId);
            return;
        }
        // Only the one network this app carries can load; any other name fails at once.
        if (!PlatformInitializer.M4399.equals(platform.name)) {
            listener.onInterstitialLoadFailed("No network in this app for " + platform.name);
            return;
        }
        // Logged only once a network that can load the request is found.
        MediaLogger.reportRequest(platform, AD_TYPE);
        DialogAd.Interstitial.Prototype prototype = new DialogAd.Interstitial.Prototype();
        MobileAds.load(prototype.withUnitId(platform.positionId), new ResultCallback<PreloadedAd>() {
            @Override
            public void onFinished(Result<PreloadedAd> result) {
                if (result.isSuccess()) {
                    // Kept for show(), which does nothing before this point.
                    ad = result.getData();
                    listener.onInterstitialLoaded();
                } else {
                    // An HTTP error or a timeout has no message of its own.
                    listener.onInterstitialLoadFailed(result.getMessage() != null ? result.getMessage()
                            : "Load failed (" + result.getCode() + ")");
                }
            }
        });
    }

    /**
     * Shows the loaded interstitial on the activity; does nothing until one is loaded, and after
     * its close until another is.
     */
    public void show() {
        if (ad == null) {
            return;
        }
        // Each show gets its own listener; show and click are logged before the host hears of
        // them.
        ad.show(activity, new AdListener() {
            @Override
            public void onError(String message) {
                // A show error reaches the host as a load failure; ad stays set, so show() may try
                // again.
                listener.onInterstitialLoadFailed(message);
            }

            @Override
            public void onShow() {
                MediaLogger.reportShow(platform, AD_TYPE);
            }

            @Override
            public void onClick() {
                MediaLogger.reportClick(platform, AD_TYPE);
                listener.onInterstitialClicked();
            }

            @Override
            public void onClose() {
                // Cleared before the host hears of the close, so a show() from
                // onInterstitialClosed does nothing; showing again needs a new UnionInterstitial.
                ad = null;
                listener.onInterstitialClosed();
            }

            // Interstitials give no reward, so this does nothing.
            @Override
            public void onReward() {
            }
        });
    }
}
