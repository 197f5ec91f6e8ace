/*
 * Sizes and supplies the ad WebView for the state-keyed path started by showAdWithState.
 * getLayoutParams begins from the slot's adSize fitted to the screen, then lets the served ad's
 * own dimensions take over: at 75% in landscape and unchanged in portrait. In landscape, a
 * videoInterstitialFull of 0 makes the view full screen. Hiding the ad reports onLog with the
 * stored state key to the InterstitialAd's AdEventSink.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.SdkLog;

class ScaledLayoutWrapper extends AdViewBase {
    final InterstitialAd interstitialAd;
    final AdEntity ad;
    /**
     * The state string from showAdWithState; its only use here is as the onLog argument on hide.
     */
    final String stateKey;


    ScaledLayoutWrapper(InterstitialAd gestureAd, AdEntity ad,String stateKey) {
        this.interstitialAd = gestureAd;
        this.ad = ad;
        this.stateKey=stateKey;
    }


    @Override
    public View createView(Activity parentActivity) {
        // Hands out the WebView that showAdWithState built and assigned just before the launch.
        return interstitialAd.webView;
    }

    @Override
    public void onHide() {
        super.onHide();
        if (interstitialAd.stateListener != null) {
            interstitialAd.stateListener.onLog(stateKey);
        }
    }

    @Override
    public void load() {
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        DisplayMetrics dm=null;
        int width = 0;
        int height = 0;
        try {
            int orientation = interstitialAd.context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dm = interstitialAd.context.getResources().getDisplayMetrics();
                int w = dm.widthPixels;
                int h = dm.heightPixels;
                int closew = 55;
                float scaleX = 1;
                height = w;
                // The shorter screen side minus 55 becomes the width, and the slot height scales
                // with it; on a 1920x1080 screen the width is 1025.
                if (w >= dm.heightPixels) {
                    w = h - closew;
                    scaleX = (float) w / AdSizeUtil.getSizeHeight(interstitialAd.adSize);
                    height = (int) (AdSizeUtil.getSizeWidth(interstitialAd.adSize) * scaleX);
                } else {
                    w = w - closew;
                    scaleX = (float) w / AdSizeUtil.getSizeHeight(interstitialAd.adSize);
                    height = (int) (AdSizeUtil.getSizeWidth(interstitialAd.adSize) * scaleX);
                }
                width = w;

                // Both ad dimensions must be positive for the override. At 75%, a 600x500 ad
                // becomes 450x375 after int truncation.
                if (ad.adWidth > 0 && ad.adHeight > 0) {
                    width = (int) (ad.adWidth * 0.75);
                    height = (int) ( ad.adHeight * 0.75);
                }
                // A videoInterstitialFull of 0 forces full screen and overrides even the 75% size.
                if(AdConstants.videoInterstitialFull==0){
                    width= ScreenUtil.getScreenWidth(interstitialAd.context);
                    height= ScreenUtil.getScreenHeight(interstitialAd.context);
                }

            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dm = interstitialAd.context.getResources().getDisplayMetrics();
                float density = interstitialAd.context.getResources().getDisplayMetrics().density;
                width = (int) (AdSizeUtil.getSizeHeight(interstitialAd.adSize) * density);
                height = (int) (AdSizeUtil.getSizeWidth(interstitialAd.adSize) * density);
                if (width > dm.widthPixels) {
                    // When the slot width overflows the screen, it is cut to the screen width less
                    // 10 and the height is rescaled by the same ratio.
                    width = dm.widthPixels - 10;
                    float scaleX = (float) (dm.widthPixels - 10) / AdSizeUtil.getSizeHeight(interstitialAd.adSize);
                    height = (int) (AdSizeUtil.getSizeWidth(interstitialAd.adSize) * scaleX);
                }

                // Portrait uses the ad's own size unscaled and returns here. The shared return
                // below is therefore reached only from landscape, where dm has been set.
                if (ad.adWidth > 0 && ad.adHeight > 0) {
                    width = ad.adWidth;
                    height = ad.adHeight;
                }

                SdkLog.e("AdActivityContentWrapper", " " + width + " " + height);
                return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);

            } else {
                return super.getLayoutParams();
            }
            FrameLayout.LayoutParams  layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
            SdkLog.e("AdActivityContentWrapper", " " + width + " " + height + " width " + dm.widthPixels + " " + dm.heightPixels + " ");
            return layoutParams;
        } catch (Exception e) {
            // Any exception during measurement falls back to the base class layout, as does an
            // orientation that is neither landscape nor portrait.
            e.printStackTrace();
            SdkLog.e("AdActivityContentWrapper", e.getMessage());
            return super.getLayoutParams();
        }
    }
}
