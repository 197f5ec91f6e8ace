/*
 * Drives an AdView from its message queue. Message 259 refreshes the view on a fixed interval and
 * re-posts itself, and message 257 renders an AdEntity's HTML and sends its impression trackers.
 * The handler reads and writes AdView's fields directly. The no-argument Handler constructor ties
 * it to the looper of the thread that creates it, and since WebViews are created and loaded here,
 * Android requires that looper to be the UI thread.
 */
package com.altavel.adsdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.altavel.adsdk.rule.RuleManager;
import com.altavel.adsdk.track.TrackSender;

class AdViewHandler extends Handler {
    final AdView adView;

    AdViewHandler(AdView adView) {
        super();
        this.adView = adView;
    }

    /*
     *
     * 用来处理不同的请求消息。 主要用来包含处理加载广告、定时更新请求他们的逻辑处理
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 259:// 更新广告
                // An interval of -1 returns before re-posting, which ends the refresh loop.
                if (adView.refreshInterval == -1)
                    return;
                // Without window focus the refresh is skipped, but the timer is still re-armed
                // below.
                if (adView.contentView.hasWindowFocus()) {
                    adView.refresh();
                }
                // Clearing pending 259 messages first keeps at most one refresh message queued.
                adView.viewHandler.removeMessages(259);
                // The interval is in seconds, so 30 becomes a 30000 ms delay.
                adView.viewHandler.sendEmptyMessageDelayed(
                        259, adView.refreshInterval * 1000);
                break;
            case 257:// 加载广告
                // msg.obj must hold an AdEntity. The logo URL and close time are substituted into
                // its HTML before loading.
                AdEntity ad = (AdEntity) msg.obj;
                String html = ad.html;
                html = RuleManager.getInstance().replaceMacros(adView.adLogoUrl, html);
                html = RuleManager.getInstance().replaceCloseTime(adView.closeTime, html);
                // The first ad fills webView, and every later ad goes to backupWebView, which is
                // created once and reused.
                if (adView.webView == null) {
                    adView.webView = new AdWebView(adView.context);
                    adView.webView.setAd(ad);
                    adView.webView.getSettings().setSupportZoom(false);
                    adView.webView.setBackgroundColor(Color.WHITE);
                    adView.webView.setWebViewClient(adView.webViewClient);
                    adView.webViewClient.setAd(ad);
                    adView.webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    if (adView.bannerListener != null) {
                        adView.webView.setBannerListener(adView.bannerListener);
                        adView.bannerListener.onAdShow(this);
                    }

                } else {
                    if (adView.backupWebView == null) {
                        adView.backupWebView = new AdWebView(adView.context);
                        adView.backupWebView.setBackgroundColor(Color.TRANSPARENT);
                        adView.backupWebView.getSettings().setSupportZoom(false);
                    }
                    adView.backupWebView.setWebViewClient(adView.webViewClient);
                    adView.webViewClient.setAd(ad);
                    adView.backupWebView.setAd(ad);
                    adView.backupWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    if (adView.bannerListener != null) {
                        adView.backupWebView.setBannerListener(adView.bannerListener);
                        adView.bannerListener.onAdShow(this);
                    }

                }

                // Impressions are sent for every 257 message, whichever web view received the
                // HTML.
                new TrackSender.Builder()
                        .setUrlList(ad.impressionUrls)
                        .setSendType(TrackSender.SEND_TYPE_IMP)
                        .build()
                        .sendAll();
                break;
            default:

                break;
        }
    }
}
