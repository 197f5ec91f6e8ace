/*
 * Loads feed ads for one app through a chain of HTTP POSTs. load checks the AdConfig, stores the
 * listener and settings, asks RuleManager, initializes AdManager and AdApi, and then calls
 * requestAd. Each reply arrives in onSuccess or onFailure under selector 259. Each reply either
 * calls requestAd again while requestCount is below maxRequests or gives the collected list, or an
 * error, to the listener. The counters, the ad list and the PrefStore stats are shared fields.
 * Once a listener is stored, further load calls are refused; reload restarts the chain with the
 * stored settings.
 */
package com.calbetor.feed;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.calbetor.JMobEnum.JMobTypeMode;
import com.calbetor.widget.MonitorView;
import com.calbetor.config.AdConfig;
import com.calbetor.data.FeedAdData;
import com.altavel.adsdk.AdEntity;
import com.altavel.adsdk.AdManager;
import com.altavel.adsdk.AdResponseParser;
import com.altavel.adsdk.AppInfo;
import com.altavel.adsdk.DeviceInfo;
import com.altavel.adsdk.LocationHelper;
import com.altavel.adsdk.api.AdApi;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.http.HttpRequests;
import com.altavel.adsdk.http.HttpTask;
import com.altavel.adsdk.rule.RuleManager;
import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.PrefStore;
import com.altavel.adsdk.utils.SdkLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class FeedLoader implements HttpTask.Callback {

    /**
     * Set only by load; a non-null value makes later load calls fail.
     */
    private FeedListener listener;
    /**
     * requestCount counts the requests sent since load or reload. maxRequests is the cap from the
     * config, and a reply may replace it.
     */
    private int maxRequests, requestCount = 0, loadedCount, failedCount;
    /**
     * Gathers ads across one chain of requests. onSuccess creates it on first use, and reload
     * clears it.
     */
    private ArrayList<FeedAdData> feedAds;
    private Context context;
    private String appId;
    /**
     * Default size, replaced only by positive config values.
     */
    private int adWidth = 300;
    private int adHeight = 300;
    /**
     * Stays null until load passes the rule check, so the callbacks skip the stat updates before
     * that.
     */
    private PrefStore adStats;

    private void requestAd() {
        try {
            // Ends the chain: once requestCount reaches maxRequests nothing is sent, and no
            // listener call is made from here.
            if (requestCount >= maxRequests) {
                SdkLog.e(getClass().getName() + ":请求次数限制!");
                return;
            }
            JSONObject json = new JSONObject();
            json.put("appid", appId);
            json.put("slotid", JMobTypeMode.JM_TYPE_FEED.getType());
            json.put("vsdk", 60002);
            json.put("adt", 1);
            json.put("adw", adWidth);
            json.put("adh", adHeight);
            // 渠道号信息
            json.put("chn", com.altavel.adsdk.AdConfig.getSlotValue("", "c").toString());

            // dso is 1 in landscape and 2 for any other orientation.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                json.put("dso", 1);
            } else {
                json.put("dso", 2);
            }
            json.put("device", DeviceInfo.deviceInfo);
            json.put("app", AppInfo.appInfoJson);
            json.put("geo", LocationHelper.locationJson);
            SdkLog.d("Request", json.toString());
            // Selector 259 tags this request, and both callbacks ignore tasks with any other
            // selector. onSuccess reads the parser's result as an AdEntity.
            HttpRequests.addPostRequest("http://api.feedads.example/phone/get.php", new StringEntity(json.toString(), "utf-8"),
                    259, new AdResponseParser(), this);
            // Counted only after the request is queued. If building the JSON throws, the count
            // stays the same and the listener gets the exception message.
            requestCount += 1;
        } catch (Throwable e) {
            Log.d(getClass().getName(), "load ad err:" + ErrorCode.TRY_EXCEPTION.getMessage(), e);
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    /**
     * Before load, maxRequests is still 0, so requestAd stops at its guard and nothing is sent.
     */
    public void reload() {
        requestCount = 0;
        if (feedAds != null) {
            feedAds.clear();
        }
        requestAd();
    }

    public void load(AdConfig config, FeedListener feedListener) {
        try {
            // A stored listener means setup already ran; the new call is refused through the old
            // listener, and the new one is never called.
            if (listener != null) {
                listener.onError("LooadFeed has been initialized,cannot be repeated.");
                return;
            }
            // With no listener there is no one to tell, so this case only logs.
            if (feedListener == null) {
                Log.e(getClass().getName(), "feedListener is null.");
                return;
            }
            if (config == null) {
                Log.e(getClass().getName(), "feedSlot is null.");
                feedListener.onError("feedSlot is null.");
                return;
            }
            if (AdUtils.isEmptyOrNull(config.getAppId())) {
                Log.e(getClass().getName(), "appId is empty.");
                feedListener.onError(ErrorCode.APPID_ERRO.getMessage());
                return;
            }

            if (config.getContext() == null) {
                Log.e(getClass().getName(), "context is null.");
                feedListener.onError("context is null.");
                return;
            }
            if (requestCount < 0) {
                Log.e(getClass().getName(), "ount < 0,def is 0.");
                requestCount = 0;
            }

            // The listener is stored before the rule check, so even a setup the rules refuse
            // blocks later load calls.
            this.listener = feedListener;
            // Keeps the application context instead of the caller's context, since it is held for
            // the loader's lifetime.
            this.context = config.getContext().getApplicationContext();
            this.appId = config.getAppId();
            // This is between 1 and 3, because AdConfig defaults the count to 1 and caps it at 3.
            this.maxRequests = config.getRetryCount();
            if (config.getWidth() > 0) {
                this.adWidth = config.getWidth();
            }
            if (config.getHeight() > 0) {
                this.adHeight = config.getHeight();
            }

            // 规则限制处理
            boolean allowed = RuleManager.getInstance().handleScheme(context, JMobTypeMode.JM_TYPE_FEED.getType());
            // When the rules refuse, the listener gets the error code and no request is sent, so
            // adStats stays null.
            if (!allowed) {
                if (listener != null) {
                    listener.onError(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                }
                Log.e(getClass().getName(), "pkg limit,errocode:" + ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                return;
            }

            AdManager.getInstance().init(context, appId);
            // 按应用与广告类型初始化接口
            AdApi.getInstance().init(context, appId, JMobTypeMode.JM_TYPE_FEED.getType());

            adStats = PrefStore.getInstance(context);

            requestAd();
        } catch (Throwable e) {
            Log.e(getClass().getName(), ErrorCode.TRY_EXCEPTION.getMessage());
            e.printStackTrace();
            // If the exception came before the listener was stored, nothing is reported.
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(Object result) {

        try {
            // If more requests were sent than the current cap, the count restarts at 0. For
            // example, a count of 3 with a cap of 2 becomes 0, so up to two more requests can
            // follow.
            if (requestCount > maxRequests) {
                requestCount = 0;
            }

            if (feedAds == null) {
                feedAds = new ArrayList<FeedAdData>();
            }

            HttpTask task = (HttpTask) result;
            // Replies with any other selector are dropped without a listener call.
            if (task.selector == 259) {
                AdEntity responseAd = (AdEntity) task.result;
                // Only resultCode 0 builds an ad; any other code goes to the retry-or-error branch
                // at the end.
                if (responseAd.resultCode == 0) {
                    // 规则处理
                    boolean allowed = RuleManager.getInstance().handleClick(context, responseAd.denyPkg, responseAd.havePkg,
                            responseAd.ruleUrls);
                    if (allowed) {
                        final FeedAd feedAd = new FeedAd();
                        feedAd.setTitle(responseAd.title);
                        feedAd.setDescription(responseAd.description);
                        ArrayList<String> list = new ArrayList<>();

                        // Collects up to three image URLs in order and skips null or empty ones.
                        if (!AdUtils.isEmptyOrNull(responseAd.imageUrl)) {
                            list.add(responseAd.imageUrl);
                        }
                        if (!AdUtils.isEmptyOrNull(responseAd.secondaryUrl)) {
                            list.add(responseAd.secondaryUrl);
                        }
                        if (!AdUtils.isEmptyOrNull(responseAd.tertiaryUrl)) {
                            list.add(responseAd.tertiaryUrl);
                        }
                        // One image gives layout 1, two or three give 2, and with none the type
                        // stays 0.
                        if (list.size() == 1) {
                            feedAd.setLayoutType(1);
                        }
                        if (list.size() > 1) {
                            feedAd.setLayoutType(2);
                        }

                        feedAd.setImageUrls(list);
                        // The view holds both the raw AdEntity and the FeedAd, and the FeedAd
                        // holds the view, so callers reach it through getAdView.
                        final MonitorView monitorView = new MonitorView(context);
                        monitorView.setClickable(true);
                        monitorView.setAdEntity(responseAd);
                        monitorView.setJMobFeedAd(feedAd);
                        feedAd.setMonitorView(monitorView);

                        feedAds.add(feedAd);

                        // 多次请求控制
                        if (responseAd.extraFlag > 0) {
                            // A positive extraFlag replaces the cap for the rest of this chain and
                            // for later reloads. For example, extraFlag 5 allows up to five
                            // requests, while zero or less keeps the current cap.
                            maxRequests = responseAd.extraFlag;
                        }

                        // Requests go on until the cap is reached, and the listener gets the whole
                        // list only at the end.
                        if (requestCount < maxRequests) {
                            requestAd();
                        } else {
                            listener.onSuccess(feedAds);
                        }

                        // Besides clearing the failure count and time, stores the reply's
                        // adCountLimit and adCountInterval for the feed slot.
                        if (adStats != null) {
                            // 累计数据清空
                            adStats.setNativeCont(0);
                            adStats.setNTime("");
                            adStats.setNoAdNum(JMobTypeMode.JM_TYPE_FEED.getType(), responseAd.adCountLimit);
                            adStats.setNoAdWait(JMobTypeMode.JM_TYPE_FEED.getType(), responseAd.adCountInterval);
                        }

                    } else {
                        // 多次请求控制
                        if (requestCount < maxRequests) {
                            // At the cap, ads gathered from earlier replies are still delivered;
                            // only an empty list gives PKG_RULE_LIMIT.
                            requestAd();
                        } else {
                            if (listener != null) {
                                if ((feedAds == null || feedAds.isEmpty())) {
                                    listener.onError(ErrorCode.PKG_RULE_LIMIT.getCode());
                                } else {
                                    listener.onSuccess(feedAds);
                                }
                            }
                        }
                        // Only the stats are skipped here, because the listener has already been
                        // called above.
                        if (adStats == null) {
                            return;
                        }
                        // 广告请求失败后的 累计
                        adStats.setNativeCont(adStats.getNativeCont() + 1);
                        // Adds one failure and stores the current time as text in this pattern.
                        adStats.setNTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
                    }

                } else {
                    // 多次请求控制
                    if (requestCount < maxRequests) {
                        // At the cap, any ads gathered so far win. Otherwise the listener gets the
                        // server message, or FOUND_AD_ERR's code when that message is null or
                        // empty.
                        requestAd();
                    } else {
                        if (listener != null) {
                            if (feedAds == null || feedAds.isEmpty()) {
                                if (responseAd.message == null || responseAd.message.isEmpty()) {
                                    listener.onError(ErrorCode.FOUND_AD_ERR.getCode());
                                } else {
                                    listener.onError(responseAd.message);
                                }

                            } else {
                                listener.onSuccess(feedAds);
                            }
                        }

                    }
                    if (adStats == null) {
                        return;
                    }
                    // 广告请求失败后的 累计
                    adStats.setNativeCont(adStats.getNativeCont() + 1);
                    adStats.setNTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
                }
            }

        } catch (Throwable e) {
            // Any exception, including a ClassCastException from an unexpected result object, is
            // reported as its message.
            Log.e("Looadfeed", " catch", e);
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }

    }

    @Override
    public void onFailure(Object result) {

        try {
            HttpTask task = (HttpTask) result;
            if (task.selector == 259) {
                // 广告请求失败后的 累计
                if (adStats != null) {
                    // Here the failure is counted before the retry decision; the other failure
                    // paths count it afterwards.
                    adStats.setNativeCont(adStats.getNativeCont() + 1);
                    adStats.setNTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
                }
                // 多次请求控制
                if (requestCount < maxRequests) {
                    requestAd();
                } else {
                    if (listener != null) {
                        if ((feedAds == null || feedAds.isEmpty())) {
                            // With no ads at the cap, the HTTP error text goes to the listener. A
                            // fixed default is written into the task's response when that text is
                            // empty.
                            if (TextUtils.isEmpty(task.response.errorMsg)) {
                                task.response.errorMsg = "暂无广告数据";
                            }
                            listener.onError(task.response.errorMsg);
                        } else {
                            listener.onSuccess(feedAds);
                        }
                    }
                }

            }
        } catch (Throwable e) {
            // Exceptions here are only logged, so the listener gets no call for this reply.
            Log.d(getClass().getName(), "load ad err", e);
        }

    }


    /**
     * onSuccess receives the loader's own feedAds list, which reload clears in place.
     */
    public interface FeedListener {
        void onSuccess(List<FeedAdData> feedAds);

        /**
         * Receives either a message text or an ErrorCode code, depending on the path taken.
         */
        void onError(String errorCode);
    }


}
