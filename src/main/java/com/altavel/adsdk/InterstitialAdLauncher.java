/*
 * Reacts to the ad's web view finishing its page load by opening the interstitial activity and
 * reporting an impression. onPageLoaded wraps this launcher in an AdActivityContentWrapper, which
 * later supplies the host's web view as the activity content. It optionally packs the host's logo
 * as PNG bytes into the launch extras, starts the activity, and then sends the ad entity's
 * impression URLs.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.WebView;

import com.altavel.adsdk.track.TrackSender;
import com.altavel.adsdk.utils.SdkLog;

class InterstitialAdLauncher implements WebViewListener {
   final InterstitialAd host;
   final Context context;
   final AdEntity adInfo;

   InterstitialAdLauncher(InterstitialAd host, Context context, AdEntity adInfo) {
      this.host = host;
      this.context = context;
      this.adInfo = adInfo;
   }

   @Override
   public void onReady() {
   }

   @Override
   public void onPageLoaded(WebView view) {
      AdActivityContentWrapper contentWrapper = new AdActivityContentWrapper(this);
      Bundle extras = new Bundle();
      // With logoResId 0 no logo extra is added, and the activity gets an empty bundle.
      if (host.logoResId != 0) {
         Drawable logoDrawable = context.getResources().getDrawable(host.logoResId);
         byte[] logoBytes = ImageUtils.bitmapToPngBytes(ImageUtils.drawableToBitmap(logoDrawable));
         // The logo goes in as PNG bytes under "video_topleft_logo", because a bundle carries byte
         // arrays rather than drawables.
         extras.putByteArray("video_topleft_logo", logoBytes);
      }

      InterstitialAdActivity.launch(context, contentWrapper, extras);
      (new TrackSender.Builder()).setUrlList(adInfo.impressionUrls).setSendType(TrackSender.SEND_TYPE_IMP).build().sendAll();
   }

   @Override
   public void onPageStatusChanged(WebView view, boolean error) {
      SdkLog.e("onWebViewClick", "222frontWebView-onWebViewClick");
   }
}
