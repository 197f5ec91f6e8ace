package com.altavel.adsdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altavel.adsdk.utils.SdkLog;

/**
 * Supplies the host's already loaded web view as the activity content and sizes it to the ad's
 * aspect ratio.
 */
class AdActivityContentWrapper extends AdViewBase {
   final InterstitialAdLauncher owner;

   AdActivityContentWrapper(InterstitialAdLauncher owner) {
      this.owner = owner;
   }

   @Override
   public View createView(Activity context) {
      return owner.host.webView;
   }

   @Override
   public void load() {
   }

   /**
    * Closing is reported to the host listener only after the base hide logic has run.
    */
   @Override
   public void onHide() {
      super.onHide();
      if (owner.host.listener != null) {
         owner.host.listener.onInterstitialAdClose();
      }

   }

   /**
    * Returns null-guarded params: any failure, or an orientation other than portrait or landscape,
    * falls back to the base class layout.
    */
   @Override
   public ViewGroup.LayoutParams getLayoutParams() {
      ViewGroup.LayoutParams p = null;

      try {
         Configuration cfg = owner.host.context.getResources().getConfiguration();
         // In landscape the ad's width is fitted to the shorter screen side minus 55 px for the
         // close button, and its height is scaled to keep the ad's ratio (as everywhere,
         // getSizeHeight is the ad's width and getSizeWidth its height).
         if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = owner.host.context.getResources().getDisplayMetrics();
            int defaultCloseButtonSize = 55;
            int effectiveScreenHeight;
            int effectiveScreenWidth;
            float sizeDensity;
            if (dm.widthPixels >= dm.heightPixels) {
               effectiveScreenWidth = dm.heightPixels - defaultCloseButtonSize;
               // For example, a 1080 px short side gives 1025 px. With a 960x640 ad the scale is
               // 1.07, so its height becomes 683 px.
               sizeDensity = (float) effectiveScreenWidth / AdSizeUtil.getSizeHeight(owner.host.adSize);
               effectiveScreenHeight = (int)(sizeDensity * AdSizeUtil.getSizeWidth(owner.host.adSize));
            } else {
               effectiveScreenWidth = dm.widthPixels - defaultCloseButtonSize;
               sizeDensity = (float) effectiveScreenWidth / AdSizeUtil.getSizeHeight(owner.host.adSize);
               effectiveScreenHeight = (int)(sizeDensity * AdSizeUtil.getSizeWidth(owner.host.adSize));
            }

            SdkLog.e("AdActivityContentWrapper", " " + effectiveScreenWidth + " " + effectiveScreenHeight + " width " + dm.widthPixels + " " + dm.heightPixels + " ");
            p = new FrameLayout.LayoutParams(effectiveScreenWidth, effectiveScreenHeight, Gravity.CENTER);
         } else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics dm = owner.host.context.getResources().getDisplayMetrics();
            float density = owner.host.context.getResources().getDisplayMetrics().density;
            int resPxWidth = (int)(AdSizeUtil.getSizeHeight(owner.host.adSize) * density);
            int resPxHeight = (int)(AdSizeUtil.getSizeWidth(owner.host.adSize) * density);
            if (resPxWidth > dm.widthPixels) {
               float sizeDensity = (float) (dm.widthPixels - 10) / AdSizeUtil.getSizeHeight(owner.host.adSize);
               resPxWidth = dm.widthPixels - 10;
               resPxHeight = (int)(sizeDensity * AdSizeUtil.getSizeWidth(owner.host.adSize));
            }

            SdkLog.e("AdActivityContentWrapper", " " + resPxWidth + " " + resPxHeight);
            p = new FrameLayout.LayoutParams(resPxWidth, resPxHeight, Gravity.CENTER);
         }
      } catch (Exception e) {
         e.printStackTrace();
         SdkLog.e("AdActivityContentWrapper", e.getMessage());
      }

      // A null p here means either an exception or an unhandled orientation.
      return p == null ? super.getLayoutParams() : p;
   }
}
