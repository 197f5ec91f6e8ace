/*
 * Builds a banner request from the slot's config and the device, app and location data. It posts
 * the request as JSON through HttpRequests with task id 259, with this view as the callback. A
 * reply that succeeds and that the rule manager accepts resets the failure statistics and goes to
 * the view handler as message 257; any other outcome counts a failure and its time. The page
 * listener attaches a loaded page only if it has no parent yet, which replaces whatever was shown.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.altavel.adsdk.http.HttpRequests;
import com.altavel.adsdk.http.HttpTask;
import com.altavel.adsdk.rule.RuleManager;
import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.PrefStore;
import com.altavel.adsdk.utils.SdkLog;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * A banner: it loads an ad page, shows it once loaded (the next one loads behind the shown one),
 * and asks for a new ad every refreshInterval seconds while its window has focus.
 */
public class AdView extends FrameLayout implements HttpTask.Callback {
    private static final String SLOT = "banner";
    final Context context;
    final AdViewHandler viewHandler;
    final AdWebViewClient webViewClient;
    /**
     * This view under another name.
     */
    final FrameLayout contentView = this;
    AdWebView webView;
    AdWebView backupWebView;
    int refreshInterval = 30;
    int closeTime = -1;
    String adLogoUrl;
    AdListener bannerListener;
    private final String appId;
    private final int sizeType;

    public AdView(Context context, String appId) {
        super(context);
        this.context = context;
        this.appId = appId;
        // The shared AdManager is initialised with this app id before sizes are read and the first
        // request is built.
        AdManager.getInstance().init(context, appId);
        sizeType = AdSizeUtil.getTabletSizeType();
        viewHandler = new AdViewHandler(this);
        webViewClient = new AdWebViewClient(context);
        webViewClient.pageListener = new WebViewListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onPageStatusChanged(WebView web, boolean started) {
            }

            @Override
            public void onPageLoaded(WebView web) {
                // A page with no parent is new: every child, including the page shown until now,
                // is removed before it is added at full size. A page that is already attached is
                // left as it is.
                if (web.getParent() == null) {
                    removeAllViews();
                    addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        };
        refresh();
        // Always 30 seconds (30000 ms) here, since setRefreshInterval can only run after the
        // constructor.
        viewHandler.sendEmptyMessageDelayed(259, refreshInterval * 1000L);
    }

    public void setAdListener(AdListener listener) {
        bannerListener = listener;
    }

    /** Seconds between ads; -1 keeps the first. */
    public void setRefreshInterval(int seconds) {
        // Only stored; the message the constructor already queued keeps its 30-second delay.
        refreshInterval = seconds;
    }

    /** Asks for a new ad. */
    void refresh() {
        try {
            // Unboxed. Until the config arrives, or for a slot without adswitch, the value is
            // TRUE. A value of another type throws ClassCastException and lands in the catch.
            Boolean on = AdConfig.getSlotValue(SLOT, "adswitch");
            if (!on || !RuleManager.getInstance().handleScheme(context, SLOT)) {
                SdkLog.e("AdView", "banner refused");
                return;
            }
            // chn is the text of the c object of the slot with the empty name, which is {} until
            // configured; dso is 1 in landscape and 2 otherwise.
            JSONObject request = new JSONObject()
                    .put("appid", appId).put("slotid", SLOT).put("vsdk", 60002).put("adt", 2)
                    .put("adw", AdSizeUtil.getSizeHeight(sizeType)).put("adh", AdSizeUtil.getSizeWidth(sizeType))
                    .put("chn", AdConfig.getSlotValue("", "c").toString())
                    .put("dso", context.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2)
                    .put("device", DeviceInfo.deviceInfo).put("app", AppInfo.appInfoJson)
                    .put("geo", LocationHelper.locationJson);
            // The body is the JSON text in UTF-8; AdResponseParser reads the reply, which then
            // reaches onSuccess or onFailure.
            HttpRequests.addPostRequest("https://api.adserver.example/phone/get.php",
                    new StringEntity(request.toString(), "utf-8"), 259, new AdResponseParser(), this);
        } catch (Exception e) {
            SdkLog.e("AdView", "banner request failed: " + e.getMessage());
        }
    }

    @Override
    public void onSuccess(Object result) {
        AdEntity ad = (AdEntity) ((HttpTask) result).result;
        PrefStore stats = PrefStore.getInstance(context);
        // Both conditions are needed: a result code of 0 and the rule manager's check against the
        // ad's package and rule lists. If either fails, the reply counts as a failure.
        if (ad.resultCode == 0 && RuleManager.getInstance().handleClick(context, ad.denyPkg, ad.havePkg, ad.ruleUrls)) {
            // A success zeroes the banner failure count and time, and stores the ad's count limit
            // and interval for this slot.
            stats.setBannerCont(0);
            stats.setBTime("");
            stats.setNoAdNum(SLOT, ad.adCountLimit);
            stats.setNoAdWait(SLOT, ad.adCountInterval);
            // The ad entity goes to the view handler as the object of message 257.
            viewHandler.obtainMessage(257, ad).sendToTarget();
        } else {
            onFailure(result);
        }
    }

    @Override
    public void onFailure(Object result) {
        PrefStore stats = PrefStore.getInstance(context);
        // Each failure, whether a transport error or a refused reply, adds one to the count and
        // stamps the current time in yyyy-M-d HH:mm:ss form, with month and day unpadded.
        stats.setBannerCont(stats.getBannerCont() + 1);
        stats.setBTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
    }
}
