/*
 * Sizes and supplies the ad WebView for the listener-based showAd path. It computes a slot-based
 * size fitted to the screen, then replaces it with the served ad's own width and height when both
 * are positive. In landscape the view expands to the full screen while videoInterstitialFull is 0.
 * Hiding the ad runs the base hide logic and then reports onInterstitialAdClose to the
 * InterstitialAd listener.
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

class SizedLayoutWrapper extends AdViewBase {
    final InterstitialAd interstitialAd;
    /**
     * The served ad whose adWidth and adHeight override the computed size.
     */
    final AdEntity ad;


    SizedLayoutWrapper(InterstitialAd gestureAd, AdEntity ad) {
        this.interstitialAd = gestureAd;
        this.ad = ad;
    }


    @Override
    public View createView(Activity parentActivity) {
        // Returns the webView that showAd assigned right before the launch, not a new view.
        return interstitialAd.webView;
    }

    @Override
    public void onHide() {
        super.onHide();
        if (interstitialAd.listener != null) {
            interstitialAd.listener.onInterstitialAdClose();
        }
    }

    @Override
    public void load() {
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams layoutParams = null;
        try {
            int orientation = interstitialAd.context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics dm = interstitialAd.context.getResources().getDisplayMetrics();
                int w = dm.widthPixels;
                int h = dm.heightPixels;
                int closew = 55;
                float scaleX = 1;
                int height = w;
                // The landscape slot size uses the shorter screen side minus 55 as the width and
                // scales getSizeWidth by that width over getSizeHeight. Both values may be
                // replaced below.
                if (w >= dm.heightPixels) {
                    w = h - closew;
                    scaleX = (float) w / AdSizeUtil.getSizeHeight(interstitialAd.adSize);
                    height = (int) (AdSizeUtil.getSizeWidth(interstitialAd.adSize) * scaleX);
                } else {
                    w = w - closew;
                    scaleX = (float) w / AdSizeUtil.getSizeHeight(interstitialAd.adSize);
                    height = (int) (AdSizeUtil.getSizeWidth(interstitialAd.adSize) * scaleX);
                }
                int width = w;
                // Ad dimensions go in directly as pixel sizes, with no density or 75% scaling, so
                // a 600x500 ad yields exactly 600x500. Zero or negative values keep the slot-based
                // size.
                if (ad.adWidth > 0 && ad.adHeight > 0) {
                    width = ad.adWidth ;
                    height = ad.adHeight ;
                }
                // While videoInterstitialFull is 0, the view fills the whole screen. This overrides
                // the ad's own size and matches the full-screen flag showAd passes.
                if(AdConstants.videoInterstitialFull==0){
                    width= ScreenUtil.getScreenWidth(interstitialAd.context);
                    height= ScreenUtil.getScreenHeight(interstitialAd.context);
                }
                layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                SdkLog.e("AdActivityContentWrapper", " " + width + " " + height + " width " + dm.widthPixels + " " + dm.heightPixels + " ");
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics dm = interstitialAd.context.getResources().getDisplayMetrics();
                float density = interstitialAd.context.getResources().getDisplayMetrics().density;
                int w = (int) (AdSizeUtil.getSizeHeight(interstitialAd.adSize) * density);
                int h = (int) (AdSizeUtil.getSizeWidth(interstitialAd.adSize) * density);
                // In portrait, a slot width of 960 pixels on a 720-pixel screen shrinks to 710,
                // and the height is scaled by 710 over getSizeHeight.
                if (w > dm.widthPixels) {
                    float scaleX = (float) (dm.widthPixels - 10) / AdSizeUtil.getSizeHeight(interstitialAd.adSize);
                    w = dm.widthPixels - 10;
                    h = (int) (AdSizeUtil.getSizeWidth(interstitialAd.adSize) * scaleX);
                }

                // This is the same positive-dimension override as in landscape; portrait has no
                // full-screen case.
                if (ad.adWidth > 0 && ad.adHeight > 0) {
                    w = ad.adWidth ;
                    h = ad.adHeight ;
                }

                SdkLog.e("AdActivityContentWrapper", " " + w + " " + h);
                layoutParams = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
            } else {
                // Other orientations, and any exception, return the base class layout.
                return super.getLayoutParams();
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.e("AdActivityContentWrapper", e.getMessage());
            return super.getLayoutParams();
        }
        return layoutParams;
    }
}
