/*
 * Loads and shows a full-screen HTML interstitial. requestAd screens the call and posts a JSON
 * request tagged with selector 259, and the HttpTask callbacks turn the reply into an AdWebView
 * with the logo and close-time placeholders filled in. When that page finishes loading,
 * WebEventHandler marks the ad ready; show or showAd then hands the same webView to
 * InterstitialAdActivity through a layout wrapper and sends impression tracking. adState turns 1
 * when a request is sent and back to 0 when the page loads or the request fails, and while it is 1
 * it blocks both another request and show.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calbetor.JMobEnum.JMobTypeMode;
import com.altavel.adsdk.api.AdApi;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.http.HttpRequests;
import com.altavel.adsdk.http.HttpTask;
import com.altavel.adsdk.track.TrackSender;
import com.altavel.adsdk.rule.RuleManager;
import com.altavel.adsdk.tracking.MacroReplacer;
import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.PrefStore;
import com.altavel.adsdk.utils.SdkLog;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class InterstitialAd implements MacroReplacer, HttpTask.Callback {
    static final int TYPE_INTERST_BASE = 0;
    static final int TYPE_INTERST_ALT = 1;

    /**
     * Created only when the network is up at construction. It is shared by every AdWebView this
     * object builds, and its pageListener decides who receives page events.
     */
    private AdWebViewClient webViewClient;
    /**
     * Only the appId constructor sets this, so on the other paths every stats update is skipped.
     */
    private PrefStore adStats;
    Context context;
    InterstitialAdListener listener;
    AdEventSink stateListener;


    /**
     * Fixed slot key used for the config switch, the rule checks, the stats and the request body.
     * No constructor changes it.
     */
    private String slotId = "interst";
    private String adLogo;
    /**
     * -1 means unset; each constructor with arguments replaces it with the portrait size type.
     */
    int adSize = -1;
    int logoResId = 0;
    /**
     * The default -1 leaves the close-time placeholder untouched; see replaceCloseTime.
     */
    private int closeTime = -1;
    /**
     * Static and read only by isReady; when true it overrides this instance's adLoaded.
     */
    private static boolean sIsReady;
    private boolean adLoaded;
    private AdViewBase contentWrapper;
    protected AdWebView webView;
    protected static InterstitialAdListener sharedListener;
    private AdEntity currentAd;
    private String appId;
    protected int adState;


    public InterstitialAd() {
    }

    /**
     * Writes a process-wide static build number. Nothing on this instance changes, and every
     * InterstitialAd sees the new value.
     */
    public void setAdType() {
        AdConstants.SDK_BUILD_NUMBER = 38;
    }

    /**
     * Only this constructor runs init, which registers the appId with AdManager and AdApi and
     * creates adStats. The other constructors leave appId null.
     */
    public InterstitialAd(Context context, String appId) {
        init(context, appId);
    }


    /**
     * The listener is stored before the connectivity check so that an offline start can report
     * "Network Error". In that case webViewClient stays null.
     */
    public InterstitialAd(Context context, InterstitialAdListener listener) {
        this.context = context;
        this.listener = listener;
        if (this.adSize == -1) {
            this.adSize = AdSizeUtil.getPortraitSizeType();
        }
        boolean isConnected = NetworkUtil.getInstance(context).isConnected();
        if (!isConnected) {
            if (listener != null) {
                listener.onInterstitialAdFailed("Network Error");
            }
        } else {
            webViewClient = new AdWebViewClient(this.context);
            webViewClient.pageListener = new WebEventHandler();
        }
    }

    /**
     * This slotId only labels the offline event sent to the sink; the slotId field keeps its
     * default.
     */
    public InterstitialAd(Context context, String slotId, AdEventSink adEventSink) {
        this.context = context;
        this.stateListener = adEventSink;
        if (this.adSize == -1) {
            this.adSize = AdSizeUtil.getPortraitSizeType();
        }
        boolean isConnected = NetworkUtil.getInstance(context).isConnected();
        if (!isConnected) {
            if (adEventSink != null) {
                adEventSink.onEventWithValue("Network Error", slotId);
            }
        } else {
            webViewClient = new AdWebViewClient(this.context);
            webViewClient.pageListener = new WebEventHandler();
        }
    }


    private void init(Context context, String appId) {
        SdkLog.e(this.getClass().getName(), "-init-");
        this.context = context;
        adStats = PrefStore.getInstance(context);
        if (this.adSize == -1) {
            this.adSize = AdSizeUtil.getPortraitSizeType();
        }
        boolean isConnected = NetworkUtil.getInstance(context).isConnected();
        if (!isConnected) {
            if (listener != null) {
                listener
                        .onInterstitialAdFailed("Network Error");
            }
        } else {
            // The stored appId has its spaces removed and is lower-cased for the request body,
            // while AdManager and AdApi receive the raw appId.
            this.appId = appId.replace(" ", "").toLowerCase();
            AdManager.getInstance().init(context, appId);
            webViewClient = new AdWebViewClient(context);
            webViewClient.pageListener = new WebEventHandler();
            AdUtils.cleanupOldFiles(context);
            AdApi.getInstance().init(context, appId, slotId);
        }
    }

    @Override
    public String replaceMacros(String adLogo, String html) {
        // Every occurrence of the logo placeholder is replaced, but only when a non-empty logo is
        // set. For a null or empty adLogo the html is returned as is.
        if (!TextUtils.isEmpty(adLogo) && html.contains("{_AD-LOGO_}")) {
            SdkLog.e("info", this.getClass().getName() + "replaceHtmlTimeAndLogo-AD_LOGO:" + adLogo);
            html = html.replace("{_AD-LOGO_}", adLogo);
        }
        return html;
    }

    @Override
    public String replaceCloseTime(int closeTime, String html) {
        // Substitution needs a positive closeTime, so the default -1 and 0 leave the placeholder
        // in the page unchanged.
        if (closeTime != -1 && closeTime > 0 && html.contains("{_CLOSE-TIME_}")) {
            SdkLog.e("info", this.getClass().getName() + "replaceHtmlTimeAndLogo-setCloseTiem:" + closeTime);
            html = html.replace("{_CLOSE-TIME_}", closeTime + "");
        }
        return html;
    }

    public void setLogoResId(int resId) {
        this.logoResId = resId;
    }

    public void show(Activity parentActivity) {
        // show refuses while a request is in flight. It relies on currentAd and webView from an
        // earlier load, and it reads currentAd's impression URLs after the activity launch.
        if (this.adState == 1) {
            return;
        }
        this.contentWrapper = new DefaultLayoutWrapper(this);
        Bundle extra = new Bundle();
        if (this.logoResId != 0) {
            // A logo set through setLogoResId travels to the activity as PNG bytes under
            // "video_topleft_logo". A resId of 0 means no logo extra.
            byte[] bytes = ImageUtils.bitmapToPngBytes(ImageUtils.drawableToBitmap(this.context.getResources().getDrawable(this.logoResId)));
            extra.putByteArray("video_topleft_logo", bytes);
        }
        InterstitialAdActivity.launch(parentActivity, this.contentWrapper, extra);
        new TrackSender.Builder().setUrlList(this.currentAd.impressionUrls).setSendType(TrackSender.SEND_TYPE_IMP).build().sendAll();
        AdManager.warmUp();
        // Clearing adLoaded after showing makes isReady false until the next page loads, unless
        // the static sIsReady is set.
        this.adLoaded = false;
        if (this.listener != null) {
            listener.onInterstitialAdShow();
        }
    }


    protected void showAd(Activity parentActivity, final AdEntity ad) {
        String html = ad.html;
        // Each show builds a fresh AdWebView. The wrapper's createView returns this field, so it
        // must be assigned before the launch.
        webView = new AdWebView(context);
        webView.setAd(ad);
        webView.getSettings().setSupportZoom(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(webViewClient);
        webView.setInterstitialAdListener(listener);
        webView.setWebClick(webViewClient.pageListener);
        webViewClient.setAd(ad);
        // Placeholders are filled before loadDataWithBaseURL, which loads the HTML with an empty
        // base URL and UTF-8 encoding.
        html = replaceCloseTime(closeTime, html);
        html = replaceMacros(adLogo, html);
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        currentAd = ad;
        AdManager.release();
        // SizedLayoutWrapper lets the ad's own adWidth and adHeight override the slot size. The
        // plain show path uses DefaultLayoutWrapper, which ignores them.
        contentWrapper = new SizedLayoutWrapper(this, ad);
        Bundle extra = new Bundle();
        if (logoResId != 0) {
            byte[] bytes = ImageUtils.bitmapToPngBytes(ImageUtils.drawableToBitmap(context.getResources().getDrawable(logoResId)));
            extra.putByteArray("video_topleft_logo", bytes);
        }
        extra.putInt("adw", ad.adWidth);
        extra.putInt("adh", ad.adHeight);
        // The extras are keyed by short names that the activity reads. waitSeconds travels as
        // "waitsec" and clickIndex as "noxy".
        extra.putInt("waitsec", ad.waitSeconds);
        extra.putInt("noxy", ad.clickIndex);
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A full-screen flag is set only in landscape and only while videoInterstitialFull is
            // 0. The layout wrappers apply the same condition.
            if(AdConstants.videoInterstitialFull==0){
                extra.putBoolean("video_interstitia_full", true);
            }
        }
        InterstitialAdActivity.launch(parentActivity, contentWrapper, extra);
        // Impressions are sent right after the launch call.
        new TrackSender.Builder().setUrlList(ad.impressionUrls).setSendType(TrackSender.SEND_TYPE_IMP).build().sendAll();
        AdManager.warmUp();
        adLoaded = false;
        if (listener != null) {
            listener.onInterstitialAdShow();
        }
    }

    /**
     * This is the event-sink variant of showAd. The state key is passed through to the WebView and
     * the layout wrapper. On launch it calls onEvent(state), not a show callback.
     */
    protected void showAdWithState(Activity parentActivity, final AdEntity ad,String state) {
        String html = ad.html;
        webView = new AdWebView(context);
        webView.setAd(ad);
        webView.getSettings().setSupportZoom(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(webViewClient);
        webView.setInterstitialAdStateListener(state,stateListener);
        webView.setWebClick(webViewClient.pageListener);
        webViewClient.setAd(ad);
        html = replaceCloseTime(closeTime, html);
        html = replaceMacros(adLogo, html);
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        currentAd = ad;
        AdManager.release();
        // ScaledLayoutWrapper keeps the state key so that closing reports onLog(state) to the
        // sink. In landscape it sizes the view at 75% of the ad's own dimensions.
        contentWrapper = new ScaledLayoutWrapper(this, ad,state);
        Bundle extra = new Bundle();
        if (logoResId != 0) {
            byte[] bytes = ImageUtils.bitmapToPngBytes(ImageUtils.drawableToBitmap(context.getResources().getDrawable(logoResId)));
            extra.putByteArray("video_topleft_logo", bytes);
        }
        extra.putInt("adw", ad.adWidth);
        extra.putInt("adh", ad.adHeight);
        extra.putInt("waitsec", ad.waitSeconds);
        extra.putInt("noxy", ad.clickIndex);
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(AdConstants.videoInterstitialFull==0){
                extra.putBoolean("video_interstitia_full", true);
            }
        }
        InterstitialAdActivity.launch(parentActivity, contentWrapper, extra);
        new TrackSender.Builder().setUrlList(ad.impressionUrls).setSendType(TrackSender.SEND_TYPE_IMP).build().sendAll();
        AdManager.warmUp();
        adLoaded = false;
        if (stateListener != null) {
            stateListener.onEvent(state);
        }
    }


    public void renderAd(Context context, final AdEntity ad) {
        // Any Throwable, such as a null webViewClient after an offline start, is dropped without a
        // callback.
        try {
            String html = ad.html;
            webView = new AdWebView(context);
            webView.setAd(ad);
            // From here on, the shared client's pageListener points at an InterstitialAdLauncher
            // for this load and for any later load through this object.
            webViewClient.pageListener = new InterstitialAdLauncher(this, context, ad);
            webView.getSettings().setSupportZoom(false);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setWebViewClient(webViewClient);
            webViewClient.setAd(ad);
            html = replaceCloseTime(closeTime, html);
            html = replaceMacros(adLogo, html);
            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            currentAd = ad;
        } catch (Throwable ignored) {
        }

    }

    /**
     * Default page listener. It turns a finished page into the ready state and the start of a page
     * load into a broadcast.
     */
    private class WebEventHandler implements WebViewListener {
        private WebEventHandler() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onPageLoaded(WebView web) {
            // Both flags change here rather than in onSuccess, so isReady and show wait for the
            // page-loaded event.
            adLoaded = true;
            adState = 0;

            if (listener != null) {
                listener.onInterstitialAdReady();
            }
        }

        @Override
        public void onPageStatusChanged(WebView web, boolean isStart) {
            // Only the start of a page load sends the broadcast; the end does nothing, and a
            // failure to send is only printed.
            if (isStart) {
                try {
                    SdkLog.e("onWebViewClick", "111onWebViewClick");
                    Intent intent = new Intent();
                    intent.setAction("com.altavel.adsdk.clocseInterstitialAdActivity");
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object obj) {
        // Only selector 259, the tag requestAd uses, is handled; other tasks are ignored.
        HttpTask task = (HttpTask) obj;
        if (task.selector == 259) {
            AdEntity ad = (AdEntity) task.result;
            ad.extraData = JMobTypeMode.JM_TYPE_INTERST.getType();
            if (ad.resultCode == 0) {
                // A zero resultCode still needs RuleManager's package rules to pass. That call
                // receives the deny and required package lists and the rule URLs.
                boolean launch = RuleManager.getInstance().handleClick(context, ad.denyPkg, ad.havePkg, ad.ruleUrls);
                if (launch) {
                    if (adStats != null) {
                        // A served ad resets the counter that the failure paths increment, clears
                        // its time stamp, and stores the server's count limit and interval for
                        // this slot.
                        adStats.setIconCont(0);
                        adStats.setITime("");
                        adStats.setNoAdNum(slotId, ad.adCountLimit);
                        adStats.setNoAdWait(slotId, ad.adCountInterval);
                    }
                    String html = ad.html;
                    webView = new AdWebView(context);
                    webView.setAd(ad);
                    webView.getSettings().setSupportZoom(false);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.setWebViewClient(webViewClient);
                    webView.setInterstitialAdListener(listener);
                    webViewClient.setAd(ad);
                    webView.setWebClick(webViewClient.pageListener);
                    html = replaceCloseTime(closeTime, html);
                    html = replaceMacros(adLogo, html);
                    webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    currentAd = ad;
                    // Returning here skips the counter increment at the end. adState stays 1 until
                    // WebEventHandler sees the page load.
                    AdManager.release();
                    return;
                } else {
                    adState = 0;
                    if (listener != null) {
                        listener.onInterstitialAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
                    }
                    if (adStats == null) {
                        return;
                    }
                }
            } else {
                adState = 0;
                if (listener != null) {
                    // A null or empty message gives FOUND_AD_ERR and a non-empty one gives
                    // AD_NOT_FOUND; for example, the message "none" reports AD_NOT_FOUND.
                    if (ad.message != null) {
                        ErrorCode errorCode;
                        if (ad.message.isEmpty()) {
                            errorCode = ErrorCode.FOUND_AD_ERR;
                        } else {
                            errorCode = ErrorCode.AD_NOT_FOUND;
                        }
                        listener.onInterstitialAdFailed(errorCode.getCode());
                    } else {
                        listener.onInterstitialAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
                    }


                }
                if (adStats == null) {
                    return;
                }
            }

            // This is reached only by the rule-rejected and nonzero-result paths, and only when
            // adStats exists. The counter grows by one and the time is stamped in yyyy-M-d
            // HH:mm:ss form.
            adStats.setIconCont(adStats.getIconCont() + 1);
            adStats.setITime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
        }

    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public boolean isReady() {
        return sIsReady ? sIsReady : this.adLoaded;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    @Override
    public void onFailure(Object obj) {
        try {
            SdkLog.e("InterstitialAd", "onError " + obj.toString());
            // Only selector 259 reports a failure. Like onSuccess's failure branches, it resets
            // adState and bumps the counter when adStats exists, and any Throwable, including a
            // null response, is only printed.
            HttpTask task = (HttpTask) obj;
            if (task.selector == 259) {
                if (listener != null) {
                    listener.onInterstitialAdFailed(task.response.errorMsg);
                }
                adState = 0;
                if (adStats != null) {
                    adStats.setIconCont(adStats.getIconCont() + 1);
                    adStats.setITime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void requestAd() {
        try {
            // The checks run in a fixed order, and each one reports its own failure and returns:
            // network, slot switch, 6-second throttle, in-flight request, then RuleManager's
            // scheme rule.
            boolean isConnected = NetworkUtil.getInstance(context).isConnected();
            if (!isConnected) {
                if (listener != null) {
                    listener.onInterstitialAdFailed("Network Error");
                }
                SdkLog.e(this.getClass().getName(), "isConnected:");
                return;
            }
            // A null switch value fails on unboxing and lands in the catch below as
            // PARAMETER_ERR_LIMIT.
            Boolean switchInterst = AdConfig.getSlotValue(this.slotId, "adswitch");
            if (!switchInterst) {
                if (listener != null) {
                    listener.onInterstitialAdFailed("Adswitch Disable");
                }
                SdkLog.e(this.getClass().getName(), "getConfigureData:");
                return;
            }
            // AdManager.startTime is static, so the 6000 ms window spans every instance, and
            // Math.abs also blocks a clock that moved backwards. With the last request at 10000 ms
            // and now at 14500, the gap of 4500 is under 6000 and the call is refused.
            if (Math.abs(AdManager.startTime - System.currentTimeMillis()) < 6000L) {
                if (listener != null) {
                    listener.onInterstitialAdFailed(ErrorCode.APP_FREQUENCY_LIMIT.getCode());
                }
                SdkLog.e(this.getClass().getName(), "请求太频繁:");
                return;
            }

            if (adState == 1) {
                if (listener != null) {
                    listener.onInterstitialAdFailed(ErrorCode.REQUEST_STATE_LIMIT.getCode());
                }
                SdkLog.e(this.getClass().getName(), "adViewState:" + adState);
                return;
            }

            boolean sRequest = RuleManager.getInstance().handleScheme(context, this.slotId);
            if (!sRequest) {
                if (null != listener) {
                    listener.onInterstitialAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                }
                return;
            }

            // The throttle clock and adState are set only after every check has passed, so refused
            // calls do not extend the window.
            AdManager.startTime = System.currentTimeMillis();
            adLoaded = false;
            adState = 1;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", appId);
            jsonObject.put("slotid", slotId);
            jsonObject.put("vsdk", 60002);
            jsonObject.put("adt", 1);
            // The width goes out as AdSizeUtil.getSizeHeight and the height as getSizeWidth, the
            // same pairing the layout wrappers use for sizing.
            jsonObject.put("adw", AdSizeUtil.getSizeHeight(adSize));
            jsonObject.put("adh", AdSizeUtil.getSizeWidth(adSize));
            jsonObject.put("chn", AdConfig.getSlotValue("", "c").toString());
            int orientation = context.getResources().getConfiguration().orientation;

            // Only landscape sends dso 1; portrait, square and undefined orientations all send 2.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                jsonObject.put("dso", 1);
            } else {
                jsonObject.put("dso", 2);
            }

            jsonObject.put("device", DeviceInfo.deviceInfo);
            jsonObject.put("app", AppInfo.appInfoJson);
            jsonObject.put("geo", LocationHelper.locationJson);
            SdkLog.e("InterstitialAd", "loadInterstitialAd " + jsonObject.toString());
            String url = "https://api.adserver.example/phone/get.php";
            // The reply is parsed by AdResponseParser and comes back to onSuccess or onFailure
            // tagged with selector 259.
            HttpRequests.addPostRequest(url, new StringEntity(jsonObject.toString(), "utf-8"), 259, new AdResponseParser(), this);
            AdManager.preload();
        } catch (Throwable e) {
            e.printStackTrace();
            // Any exception while building or sending clears adState, so a later request is not
            // blocked.
            adState = 0;
            if (listener != null) {
                listener.onInterstitialAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
        }

    }
}
