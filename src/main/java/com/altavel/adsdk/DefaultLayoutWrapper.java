/*
 * Supplies the ad WebView and its on-screen size to the interstitial activity for the plain show()
 * path. createView returns the WebView that InterstitialAd already built and loaded.
 * getLayoutParams sizes that view from the slot's adSize and the current screen, centered in a
 * FrameLayout. Hiding the ad runs the base hide logic and then reports onInterstitialAdClose to
 * the InterstitialAd listener.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altavel.adsdk.utils.SdkLog;

class DefaultLayoutWrapper extends AdViewBase {
    final InterstitialAd interstitialAd;


    DefaultLayoutWrapper(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }


    @Override
    public View createView(Activity parentActivity) {
        // Returns the shared webView field instead of building a view, so InterstitialAd must have
        // assigned it (in onSuccess, renderAd or showAd) before the activity asks for it.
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
            // In landscape the width is the shorter screen side minus 55 pixels. The height scales
            // getSizeWidth by that width over getSizeHeight. On a 1920x1080 screen with sizes 320
            // and 480, w is 1025, scaleX is about 3.203 and height is 1537.
            int orientation = interstitialAd.context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics dm = interstitialAd.context.getResources().getDisplayMetrics();
                int w = dm.widthPixels;
                int h = dm.heightPixels;
                int closew = 55;
                float scaleX = 1;
                int height = w;
                if (w >= dm.heightPixels) {
                    w = h - closew;
                    scaleX = (float) w / AdSizeUtil.getSizeHeight(interstitialAd.adSize);
                    height = (int) (AdSizeUtil.getSizeWidth(interstitialAd.adSize) * scaleX);
                } else {
                    w = w - closew;
                    scaleX = (float) w / AdSizeUtil.getSizeHeight(interstitialAd.adSize);
                    height = (int) (AdSizeUtil.getSizeWidth(interstitialAd.adSize) * scaleX);
                }
                layoutParams = new FrameLayout.LayoutParams(w, height, Gravity.CENTER);
                SdkLog.e("AdActivityContentWrapper", " " + w + " " + height + " width " + dm.widthPixels + " " + dm.heightPixels + " ");
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics dm = interstitialAd.context.getResources().getDisplayMetrics();
                // Portrait starts from the slot size in density pixels and shrinks only when it
                // would overflow. With getSizeHeight 320, density 3 and a 720-pixel screen, w
                // drops from 960 to 710 and h becomes 1065.
                float density = interstitialAd.context.getResources().getDisplayMetrics().density;
                int w = (int) (AdSizeUtil.getSizeHeight(interstitialAd.adSize) * density);
                int h = (int) (AdSizeUtil.getSizeWidth(interstitialAd.adSize) * density);
                if (w > dm.widthPixels) {
                    float scaleX = (float) (dm.widthPixels - 10) / AdSizeUtil.getSizeHeight(interstitialAd.adSize);
                    w = dm.widthPixels - 10;
                    h = (int) (AdSizeUtil.getSizeWidth(interstitialAd.adSize) * scaleX);
                }
                SdkLog.e("AdActivityContentWrapper", " " + w + " " + h);
                layoutParams = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
            } else {
                // Undefined or square orientation, and any exception while measuring, fall back to
                // the base class layout.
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
