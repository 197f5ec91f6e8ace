/*
 * Requests video ads from a server, keeps the parsed AdEntity, and shows it either as a
 * full-screen InterstitialAdActivity or as an html InterstitialAd. There are two paths: an
 * untagged one for the appId given to init, and one tagged by a caller's altavelAppid. A load
 * gates on RuleManager.handleScheme, builds a JSON body and posts it with selector 259. onSuccess
 * and onFailure then route the result by whether the HttpTask carries a tag. For video results,
 * loadState stays LOADING after onSuccess and is released by VideoAdHandler through the shared
 * handler field. init must run first, because context, prefs and executor are set only there.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.altavel.adsdk.api.AdApi;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.http.HttpRequests;
import com.altavel.adsdk.http.HttpTask;
import com.altavel.adsdk.listener.AdActionListener;
import com.altavel.adsdk.listener.VideoClickListener;
import com.altavel.adsdk.rule.RuleManager;
import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.Md5Util;
import com.altavel.adsdk.utils.PrefStore;
import com.altavel.adsdk.utils.SdkLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Singleton that drives video ad loading and display, either for one default ad (pendingAd plus
 * videoReady) or keyed per altavelAppid (adMap plus readyMap). Requests and their responses share
 * one loadState, so only one request is in flight at a time for either path.
 */
public class VideoAdController implements InterstitialAdListener, AdEventSink, HttpTask.Callback {

    /**
     * Readiness flag for the untagged ad. Within this class it becomes true only when an untagged
     * html response arrives, and every load and every showVideoAd() call sets it back to false. It
     * is static and package-visible, so VideoAdHandler reads it through the class name.
     */
    static volatile boolean videoReady;
    /**
     * Volatile so that the double check in getInstance sees a fully published instance.
     */
    private static volatile VideoAdController instance;

    /**
     * Holds STATE_IDLE or STATE_LOADING and is also written by VideoAdHandler. It becomes LOADING
     * before a request is built. It returns to IDLE in every onSuccess/onFailure branch for
     * selector 259 except a usable video result, and also when building the request throws.
     */
    protected int loadState;
    static final int STATE_IDLE = 0;
    static final int STATE_LOADING = 1;

    private Context context;

    private VideoClickListener callback;
    VideoAdListener videoListener;
    AdActionListener loadListener;
    private PrefStore prefs;
    private String logoUrl;
    /**
     * Fixed slot name: it goes to AdApi.init, to both RuleManager checks and to the per-slot
     * limits saved in prefs. No setter changes it.
     */
    private String slotId = "video";

    /**
     * A value of 0 means no logo bytes are attached to the activity intent.
     */
    private int logoResId = 0;
    /**
     * Passed unchanged to the activity; -1 is what it sends until setCloseTime is called.
     */
    private int closeTime = -1;

    /**
     * Created once in init with a single thread, so queued resource tasks run one at a time, in
     * submission order.
     */
    private ThreadPoolExecutor executor;

    /**
     * Untagged ad, replaced by every allowed untagged response and set to null once showVideoAd()
     * has launched it.
     */
    AdEntity pendingAd;
    /**
     * Normalized in init by removing spaces and lower-casing, so " Ab C" is stored as "abc";
     * untagged requests send it as appid.
     */
    String appId;

    /**
     * Built with Handler's no-argument constructor, which binds to the Looper of the thread that
     * first calls getInstance; that thread must have a Looper or the constructor throws.
     */
    Handler handler = new VideoAdHandler(this);
    /**
     * A single reused instance, so the queue check in scheduleVideoLoad can tell that it is
     * already waiting.
     */
    private Runnable loadTask = new ResourceCheckTask(this);

    /**
     * The key is the altavelAppid tag of a request. An entry is added only for tagged video or
     * html responses and is removed once the ad is shown.
     */
    private Map<String, AdEntity> adMap = new HashMap<>();
    /**
     * The key is the altavelAppid. A missing key reads as not cached in isAdCached. For html ads
     * the value turns true on the response itself; for video ads it turns true elsewhere, once the
     * resource is cached.
     */
    Map<String, Boolean> readyMap = new HashMap<>();

    /**
     * Instances come only from getInstance.
     */
    private VideoAdController() {
    }

    /**
     * Sets context, prefs and executor, which every load and show dereferences. The stored appId
     * is normalized, but AdManager and AdApi receive the raw argument. A null appId throws at
     * replace, before anything is assigned.
     */
    private VideoAdController init(Context context, String appId) {
        this.context = context;
        this.appId = appId.replace(" ", "").toLowerCase();

        AdUtils.cleanupOldFiles(this.context);

        AdManager manager = AdManager.getInstance();
        manager.init(this.context, appId);

        AdApi adApi = AdApi.getInstance();
        adApi.init(this.context, appId, this.slotId);

        // Only the first init creates the pool, so later init calls keep the same queue and any
        // tasks already in it.
        if (null == executor) {
            executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        }

        prefs = PrefStore.getInstance(context);

        return this;
    }

    /**
     * Skips the task when an equal one is still waiting in the executor queue. A task that has
     * already started has left the queue and does not block a new one. The tag is null or empty
     * for untagged results.
     */
    private void scheduleAdTask(AdEntity ad, String altavelAppid) {
        CachedResourceTask task = new CachedResourceTask(this, ad, altavelAppid);
        if (!executor.getQueue().contains(task)) {
            executor.execute(task);
        }
    }

    /**
     * Creates the shared controller lazily but does not initialize it; callers still need one of
     * the init overloads before loading.
     */
    public static synchronized VideoAdController getInstance() {
        if (null == instance) {
            synchronized (VideoAdController.class) {
                if (null == instance) {
                    instance = new VideoAdController();
                }
            }
        }
        return instance;
    }

    /**
     * Same queue check as scheduleAdTask, applied to the single loadTask instance.
     */
    private void scheduleVideoLoad() {
        if (!executor.getQueue().contains(loadTask)) {
            executor.execute(loadTask);
        }
    }

    /**
     * Runs the private init and then registers the untagged listener, returning the singleton for
     * chaining.
     */
    public VideoAdController init(Context context, String appId, VideoAdListener callback) {
        init(context, appId);
        setVideoListener(callback);
        return instance;
    }

    public VideoAdController setCallback(VideoClickListener callback) {
        this.callback = callback;
        return this;
    }

    public VideoAdListener getVideoListener() {
        return videoListener;
    }

    /**
     * Passing 0 turns the drawable logo off again.
     */
    public void setLogoResId(int resId) {
        logoResId = resId;
    }

    public void setVideoListener(VideoAdListener callback) {
        this.videoListener = callback;
    }

    public void setLoadListener(AdActionListener callback) {
        this.loadListener = callback;
    }

    /**
     * loadListener is dereferenced without a null check, so these overrides throw if
     * setLoadListener was never called. A tagged ad's show arrives as onEvent and its close as
     * onLog.
     */
    @Override
    public void onEvent(String url) {
        loadListener.onExpose(url);
    }

    @Override
    public void onEventWithValue(String url, String mAdTitle) {
        loadListener.onOpenUrlWithTitle(url, mAdTitle);
    }

    /**
     * Stored as-is and sent to the activity on every later show, for both paths.
     */
    public void setCloseTime(int times) {
        closeTime = times;
    }

    @Override
    public void onError(String message) {
        loadListener.onError(message);
    }

    @Override
    public void onLog(String action) {
        loadListener.onClose(action);
    }

    /**
     * Sets the logo URL that is passed to the ad activity.
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public boolean isVideoReady() {
        return videoReady;
    }

    /**
     * Overwrites a static field shared across the SDK, so it affects every reader of
     * SDK_BUILD_NUMBER, not just this controller.
     */
    public void markSdkVersion() {
        AdConstants.SDK_BUILD_NUMBER = 38;
    }

    /**
     * Untagged load. While any request, tagged or not, is in flight, it returns with only a log
     * line and no listener callback. Otherwise it clears videoReady and asks handleScheme whether
     * this slot may send now, reporting NOT_SEND_REQUEST_ONEHOUS_LIMIT if not. It then posts the
     * request, whose response reaches onSuccess or onFailure without a tag.
     */
    public void loadVideoAd() {

        if (loadState == STATE_LOADING) {
            Log.i(getClass().getName(), "loading video");
            return;
        }

        // Cleared before the rule check, so even a refused load drops an earlier ready state;
        // pendingAd itself is left in place.
        videoReady = false;

        if (!RuleManager.getInstance().handleScheme(context, slotId)) {
            if (null != videoListener) {
                videoListener.onVideoAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
            }
            SdkLog.e(getClass().getName(), "----7isSend:");
            return;
        }

        try {
            // Set before the JSON is built so the catch below can put it back to IDLE if anything
            // throws.
            loadState = STATE_LOADING;
            SdkLog.e("mHandler", "请求广告");
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("appid", appId);
            jsonObj.put("slotid", slotId);
            jsonObj.put("vsdk", 60002);
            jsonObj.put("adt", 3);

            jsonObj.put("adw", 0);
            jsonObj.put("adh", 0);

            jsonObj.put("chn", AdConfig.getSlotValue("", "c").toString());

            // Any orientation other than landscape, including an undefined one, sends dso 2.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                jsonObj.put("dso", 1);
            } else {
                jsonObj.put("dso", 2);
            }

            // These static values are read at request time, so whatever they hold at that moment
            // is sent.
            jsonObj.put("device", DeviceInfo.deviceInfo);
            jsonObj.put("app", AppInfo.appInfoJson);
            jsonObj.put("geo", LocationHelper.locationJson);

            SdkLog.e("Request", jsonObj.toString());

            // 259 marks this request. onSuccess and onFailure ignore any HttpTask whose selector
            // value differs, so both places must change together.
            HttpRequests.addPostRequest("https://v.adserver.example/phone/video.php", new StringEntity(
                            jsonObj.toString(), "utf-8"), 259,
                    new AdResponseParser(), this);
            // Runs right after the request is queued, not after it completes, and is skipped if
            // building or posting threw.
            AdManager.preload();

        } catch (Exception e) {
            // Any exception while building or posting reports PARAMETER_ERR_LIMIT and frees
            // loadState, so later loads are not blocked.
            if (null != videoListener) {
                videoListener.onVideoAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
            e.printStackTrace();
            loadState = STATE_IDLE;
        }
    }

    /**
     * Tagged load. When a request is in flight, the call is not dropped: a DelayedLoadTask calls
     * this method again after 6000 ms, and it keeps re-posting every 6 s until loadState is IDLE.
     * Two calls during one load start two separate retry chains. Rule refusals and build errors
     * are reported to videoListener, while results go through the tag.
     */
    public void loadVideoAd(String altavelAppid) {

        if (loadState == STATE_LOADING) {
            handler.postDelayed(new DelayedLoadTask(this, altavelAppid),
                    6000);
            return;
        }

        // The untagged flag is cleared by a tagged load too.
        videoReady = false;

        if (!RuleManager.getInstance().handleScheme(context, slotId)) {
            if (null != videoListener) {
                videoListener.onVideoAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
            }
            SdkLog.e(getClass().getName(), "----7isSend:");
            return;
        }

        try {
            loadState = STATE_LOADING;
            SdkLog.e("mHandler", "请求广告");
            final JSONObject jsonObj = new JSONObject();
            // Sends the caller's altavelAppid instead of the init appId; all other fields match
            // the untagged request.
            jsonObj.put("appid", altavelAppid);
            jsonObj.put("slotid", slotId);
            jsonObj.put("vsdk", 60002);
            jsonObj.put("adt", 3);

            jsonObj.put("adw", 0);
            jsonObj.put("adh", 0);

            jsonObj.put("chn", AdConfig.getSlotValue("", "c").toString());

            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                jsonObj.put("dso", 1);
            } else {
                jsonObj.put("dso", 2);
            }

            jsonObj.put("device", DeviceInfo.deviceInfo);
            jsonObj.put("app", AppInfo.appInfoJson);
            jsonObj.put("geo", LocationHelper.locationJson);

            SdkLog.e("Request", jsonObj.toString());

            // The tag is altavelAppid. It comes back as httpTask.tag, and onSuccess uses it to
            // route results to adMap and loadListener rather than to pendingAd and videoListener.
            HttpRequests.addTaggedRequest("https://v.adserver.example/phone/video.php", altavelAppid, new StringEntity(
                            jsonObj.toString(), "utf-8"), 259,
                    new AdResponseParser(), this);
            AdManager.preload();

        } catch (Exception e) {
            if (null != videoListener) {
                videoListener.onVideoAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
            e.printStackTrace();
            loadState = STATE_IDLE;
        }
    }

    /**
     * Shows pendingAd. It returns silently while a load is in flight and nothing is ready, and
     * reports failure when nothing is ready otherwise. With a videoUrl it launches
     * InterstitialAdActivity; otherwise, with html, it shows an InterstitialAd; with neither it
     * reports no material. Every call that gets past the first checks ends with videoReady false,
     * so showing again needs a new load.
     */
    public void showVideoAd() {
        try {
            if (loadState == STATE_LOADING && !videoReady) {
                return;
            }

            if (!videoReady) {
                if (null != videoListener) {
                    videoListener.onVideoAdFailed("请重新拉取素材.");
                }
                return;
            }

            // If context or pendingAd is null, nothing is shown and no callback fires, yet
            // videoReady is still cleared below.
            if (null != context && null != pendingAd) {
                String video = pendingAd.videoUrl;
                if (!TextUtils.isEmpty(video)) {
                    final Intent intent = new Intent(
                            context,
                            InterstitialAdActivity.class);
                    intent.putExtra("vhtml", pendingAd.videoHtml);
                    intent.putExtra("vurl", pendingAd.videoUrl);
                    intent.putExtra("lurl", pendingAd.landingUrl);
                    intent.putExtra("lpg", pendingAd.landingPage);
                    intent.putExtra("lpgclose", pendingAd.landingPageCloseUrls);

                    // Appends clickUrls to landingPageClickUrls and removes duplicates through a
                    // HashSet, which also drops the order. For example, [a, b] plus [b, c] gives
                    // three URLs, a, b and c, in hash order. The ad's own list is replaced.
                    if (pendingAd.landingPageClickUrls != null && pendingAd.clickUrls != null) {
                        pendingAd.landingPageClickUrls.addAll(pendingAd.clickUrls);
                        SdkLog.e("info", "click去重前长度" + pendingAd.landingPageClickUrls.size());
                        pendingAd.landingPageClickUrls = new ArrayList<String>(new HashSet<String>(pendingAd.landingPageClickUrls));
                        SdkLog.e("info", "click去重后长度" + pendingAd.landingPageClickUrls.size());
                    }

                    intent.putExtra("lpgclick", pendingAd.landingPageClickUrls);

                    intent.putExtra("vs", pendingAd.videoStartUrls);
                    intent.putExtra("vc", pendingAd.videoCompleteUrls);
                    intent.putExtra("vi", pendingAd.videoImpressionUrls);
                    intent.putExtra("keep", pendingAd.keepTime);
                    intent.putExtra("imp", pendingAd.impressionUrls);

                    intent.putExtra("pkg", pendingAd.pkgName);
                    intent.putExtra("cname", pendingAd.cnameList);

                    intent.putExtra("downsucc ", pendingAd.downloadSuccUrls);
                    intent.putExtra("installsucc", pendingAd.installSuccUrls);
                    intent.putExtra("appactive", pendingAd.appActiveUrls);

                    intent.putExtra("md5", pendingAd.md5);
                    intent.putExtra("sin", pendingAd.sinType);
                    intent.putExtra("rpt", pendingAd.reportType);
                    intent.putExtra("appname", pendingAd.appName);
                    intent.putExtra("appicon", pendingAd.appIcon);
                    intent.putExtra(AdKeys.clickType, pendingAd.clickType);
                    // The pt extra is only added for a non-empty map, so the activity sees it
                    // missing rather than empty. A null map throws here and is reported as
                    // PARAMETER_ERR_LIMIT.
                    if (!pendingAd.pointTimesMap.isEmpty()) {
                        intent.putExtra("pt", pendingAd.pointTimesMap);
                    }
                    intent.putExtra("lpic", pendingAd.landingPicUrl);
                    intent.putExtra("hidelogo", pendingAd.hideLogo);
                    intent.putExtra("istouch",  pendingAd.isTouch);
                    // Android requires NEW_TASK when startActivity is called from a non-Activity
                    // context such as the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The drawable is turned into PNG bytes on each show. An id that does not
                    // resolve makes getDrawable throw Resources.NotFoundException, which ends in
                    // the PARAMETER_ERR_LIMIT callback.
                    if (logoResId != 0) {
                        Drawable drawable = context.getResources()
                                .getDrawable(logoResId);
                        Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                        byte[] logo = ImageUtils.bitmapToPngBytes(bitmap);
                        intent.putExtra("video_topleft_logo", logo);
                    }

                    intent.putExtra("adLogo", logoUrl);
                    intent.putExtra("closeTiem", closeTime);

                    intent.putExtra("playgame", pendingAd.isPlayGame);

                    intent.putExtra(AdKeys.words, pendingAd.words);
                    intent.putExtra(AdKeys.deeplink, pendingAd.deeplink);
                    intent.putExtra(AdKeys.KEY_SKIP_DELAY, pendingAd.skipDelay);
                    intent.putExtra(AdKeys.KEY_CLOSE_DELAY, pendingAd.closeDelay);
                    intent.putExtra("isbtn", pendingAd.isButton);
                    intent.putExtra("btnid", pendingAd.buttonId);
                    intent.putExtra("logoid", pendingAd.logoId);
                    intent.putExtra("btnsz", pendingAd.buttonSize);
                    intent.putExtra("dtimes", pendingAd.displayTimes);
                    intent.putExtra("hidedtip", pendingAd.hideDownloadTip);
                    intent.putExtra("noxy", pendingAd.clickIndex);
                    intent.putExtra(AdKeys.KEY_FORCE_CLICK, pendingAd.isForceClick);
                    intent.putExtra(AdKeys.KEY_IS_VALID, pendingAd.isValid);

                    SdkLog.d(getClass().getName(), "VurlMd5 savaPlayVurlTime:" + System.currentTimeMillis());
                    // Records the play time under the MD5 of videoUrl before launching; onSuccess
                    // reads these times to decide which cached video files to delete.
                    prefs.setPlayVurlTime(Md5Util.md5String(pendingAd.videoUrl), System.currentTimeMillis());
                    context.startActivity(intent);
                    // Cleared only after startActivity returns; if it throws, pendingAd is kept
                    // but videoReady is still cleared by the catch.
                    pendingAd = null;
                } else {
                    String content = pendingAd.html;
                    if (!TextUtils.isEmpty(content)) {
                        // A waitSeconds of 0 is replaced by 15 before an html ad is shown.
                        if (pendingAd.waitSeconds == 0) {
                            pendingAd.waitSeconds = 15;
                        }
                        // The html path needs context to be an Activity; any other context throws
                        // ClassCastException here, which is reported as PARAMETER_ERR_LIMIT. This
                        // InterstitialAd reports back through the onInterstitialAd* overrides
                        // below.
                        new InterstitialAd(context, this).showAd(
                                (Activity) context, pendingAd);
                        pendingAd = null;
                    } else {
                        if (null != videoListener)
                            videoListener.onVideoAdFailed("暂无相关素材");
                    }
                }
            }
            videoReady = false;
        } catch (Exception e) {
            if (null != videoListener) {
                videoListener.onVideoAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
            videoReady = false;
        }
    }

    /**
     * Shows the ad stored in adMap for altavelAppid. Status and errors all go to
     * loadListener.onOpenUrlWithTitle with a message and the id. The checks run in order: empty
     * id, no stored entry, load in flight while not cached, then not cached.
     */
    public void showVideoAd(String altavelAppid) {
        try {
            // The empty-id message is sent only when loadListener is set. With no listener, a null
            // or empty id falls through to containsKey, which finds no entry because only
            // non-empty tags are ever put into adMap.
            if ((altavelAppid == null || TextUtils.isEmpty(altavelAppid)) && loadListener != null) {
                loadListener.onOpenUrlWithTitle("altavelAppid不能为空!", altavelAppid);
                return;
            }

            if (!adMap.containsKey(altavelAppid)) {
                if (loadListener != null) {
                    loadListener.onOpenUrlWithTitle("请先调用loadVideoAd(String u_Appid)方法,再调用此方法.", altavelAppid);
                }
                SdkLog.e(getClass().getName(), "请先调用loadVideoAd(String u_Appid)方法,再调用此方法.");
                return;
            }

            AdEntity ad = adMap.get(altavelAppid);

            // loadState is shared, so a load in flight for any id, or the untagged path, makes an
            // uncached entry return silently here; after that load, the next check reports it as
            // still caching.
            if (loadState == STATE_LOADING && !isAdCached(altavelAppid)) {
                return;
            }

            if (!isAdCached(altavelAppid)) {
                if (null != loadListener) {
                    loadListener.onOpenUrlWithTitle("视频缓存中.", altavelAppid);
                }
                return;
            }

            if (null != context && null != ad) {
                String video = ad.videoUrl;
                if (!TextUtils.isEmpty(video)) {
                    final Intent intent = new Intent(
                            context,
                            InterstitialAdActivity.class);
                    intent.putExtra("vhtml", ad.videoHtml);
                    intent.putExtra("vurl", ad.videoUrl);
                    intent.putExtra("lurl", ad.landingUrl);
                    intent.putExtra("lpg", ad.landingPage);
                    intent.putExtra("lpgclose", ad.landingPageCloseUrls);

                    if (ad.landingPageClickUrls != null && ad.clickUrls != null) {
                        ad.landingPageClickUrls.addAll(ad.clickUrls);
                        SdkLog.e("info", "click去重前长度" + ad.landingPageClickUrls.size());
                        ad.landingPageClickUrls = new ArrayList<String>(new HashSet<String>(ad.landingPageClickUrls));
                        SdkLog.e("info", "click去重后长度" + ad.landingPageClickUrls.size());
                    }

                    intent.putExtra("lpgclick", ad.landingPageClickUrls);

                    intent.putExtra("vs", ad.videoStartUrls);
                    intent.putExtra("vc", ad.videoCompleteUrls);
                    intent.putExtra("vi", ad.videoImpressionUrls);
                    intent.putExtra("keep", ad.keepTime);
                    intent.putExtra("imp", ad.impressionUrls);

                    intent.putExtra("pkg", ad.pkgName);
                    intent.putExtra("cname", ad.cnameList);

                    intent.putExtra("downsucc ", ad.downloadSuccUrls);
                    intent.putExtra("installsucc", ad.installSuccUrls);
                    intent.putExtra("appactive", ad.appActiveUrls);

                    intent.putExtra("md5", ad.md5);
                    intent.putExtra("sin", ad.sinType);
                    intent.putExtra("rpt", ad.reportType);
                    intent.putExtra("appname", ad.appName);
                    intent.putExtra("appicon", ad.appIcon);
                    intent.putExtra(AdKeys.clickType, ad.clickType);
                    if (!ad.pointTimesMap.isEmpty()) {
                        intent.putExtra("pt", ad.pointTimesMap);
                    }
                    intent.putExtra("lpic", ad.landingPicUrl);
                    intent.putExtra("hidelogo", ad.hideLogo);
                    intent.putExtra("istouch",  ad.isTouch);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (logoResId != 0) {
                        Drawable drawable = context.getResources()
                                .getDrawable(logoResId);
                        Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                        byte[] logo = ImageUtils.bitmapToPngBytes(bitmap);
                        intent.putExtra("video_topleft_logo", logo);
                    }

                    intent.putExtra("adLogo", logoUrl);
                    intent.putExtra("closeTiem", closeTime);

                    intent.putExtra("playgame", ad.isPlayGame);

                    intent.putExtra(AdKeys.words, ad.words);
                    intent.putExtra(AdKeys.deeplink, ad.deeplink);
                    intent.putExtra(AdKeys.KEY_SKIP_DELAY, ad.skipDelay);
                    intent.putExtra(AdKeys.KEY_CLOSE_DELAY, ad.closeDelay);
                    intent.putExtra("isbtn", ad.isButton);
                    intent.putExtra("btnid", ad.buttonId);
                    intent.putExtra("logoid", ad.logoId);
                    intent.putExtra("btnsz", ad.buttonSize);
                    intent.putExtra("dtimes", ad.displayTimes);
                    intent.putExtra("hidedtip", ad.hideDownloadTip);
                    intent.putExtra("noxy", ad.clickIndex);
                    // Only the tagged path tells the activity which altavelAppid it is showing.
                    intent.putExtra("uniplayappid", altavelAppid);
                    intent.putExtra(AdKeys.KEY_FORCE_CLICK, ad.isForceClick);
                    intent.putExtra(AdKeys.KEY_IS_VALID, ad.isValid);

                    context.startActivity(intent);

                    // Both entries are dropped after launch, so the same ad is not shown twice and
                    // a new loadVideoAd(altavelAppid) is needed.
                    if (adMap.containsKey(altavelAppid)) {
                        adMap.remove(altavelAppid);
                    }

                    if (readyMap.containsKey(altavelAppid)) {
                        readyMap.remove(altavelAppid);
                    }
                } else {
                    String content = ad.html;
                    if (!TextUtils.isEmpty(content)) {
                        if (ad.waitSeconds == 0) {
                            ad.waitSeconds = 15;
                        }
                        // As on the untagged path, context must be an Activity or the cast throws
                        // into the catch below.
                        new InterstitialAd(context, altavelAppid, this).showAdWithState(
                                (Activity) context, ad, altavelAppid);

                        if (adMap.containsKey(altavelAppid)) {
                            adMap.remove(altavelAppid);
                        }

                        if (readyMap.containsKey(altavelAppid)) {
                            readyMap.remove(altavelAppid);
                        }
                    } else {
                        if (null != loadListener)
                            loadListener.onOpenUrlWithTitle("暂无相关素材", altavelAppid);
                    }
                }
            }

            // Runs after every path that passed the checks, even right after the removal above, so
            // isAdCached stays false for this id until readyMap is set true again. In the
            // no-material branch the adMap entry is kept alongside this false value.
            readyMap.put(altavelAppid, false);
        } catch (Exception e) {
            if (null != loadListener) {
                loadListener.onOpenUrlWithTitle(ErrorCode.PARAMETER_ERR_LIMIT.getCode(), altavelAppid);
            }
            // The adMap entry survives an exception, so a later show for this id reports caching
            // until readyMap is set true again.
            readyMap.put(altavelAppid, false);
        }
    }

    public VideoClickListener getCallback() {
        return callback;
    }

    public AdActionListener getLoadListener() {
        return loadListener;
    }

    /**
     * 判断该uniplayAppid是否已缓存.
     * return false未缓存,true已缓存.
     */
    public boolean isAdCached(String altavelAppid) {
        // Traced: an id that was never loaded gives false, an html response gives true, and a show
        // gives false again. The stored Boolean is unboxed, and only true or false are ever put in
        // this class.
        if (altavelAppid != null && readyMap.containsKey(altavelAppid)) {
            return readyMap.get(altavelAppid);
        }
        return false;
    }

    @Override
    public void onSuccess(Object obj) {
        // Tasks with any selector other than 259 are ignored and leave loadState untouched. The
        // result is cast to AdEntity, which AdResponseParser is expected to produce.
        HttpTask httpTask = (HttpTask) obj;
        if (httpTask.selector == 259) {
            AdEntity adEntity = (AdEntity) httpTask.result;
            // Only resultCode 0 goes on to the rule checks; any other code reports
            // adEntity.message, or FOUND_AD_ERR when the message is empty.
            if (adEntity.resultCode == 0) {

                // The ad's denied and required package lists and its rule URLs decide whether it
                // may be used. A refusal reports PKG_RULE_LIMIT, frees loadState and counts as a
                // failure.
                boolean allowed = RuleManager.getInstance().handleClick(context, adEntity.denyPkg,
                        adEntity.havePkg, adEntity.ruleUrls);

                if (allowed) {
                    // An allowed untagged result replaces pendingAd before its content is checked.
                    // A tagged result is stored in adMap only in the video and html branches
                    // below, so one with neither is not stored.
                    if (null == httpTask.tag || TextUtils.isEmpty(httpTask.tag)) {
                        pendingAd = adEntity;
                    }

                } else {
                    if (!AdUtils.isEmptyOrNull(httpTask.tag)) {
                        if (null != loadListener) {
                            loadListener.onOpenUrlWithTitle(ErrorCode.PKG_RULE_LIMIT.getCode(), httpTask.tag);
                        }
                    } else {
                        if (null != videoListener) {
                            videoListener.onVideoAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
                        }
                    }
                    loadState = STATE_IDLE;
                    // Failures add 1 to the stored count and stamp the time, while the video and
                    // html branches reset the count to 0 and the time to "". The count therefore
                    // holds failures since the last usable result: three failed loads give 3, and
                    // the next success gives 0.
                    if (null != prefs) {
                        prefs.setVideoCont(prefs.getVideoCont() + 1);
                        prefs.setVTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
                    }
                    return;
                }
                // Nothing on this branch sets loadState back to IDLE; in this class that happens
                // for a video result only in VideoAdHandler. For tagged ads, readyMap is not set
                // here either.
                if (!TextUtils.isEmpty(adEntity.videoUrl)) {
                    if (null != prefs) {
                        prefs.setVideoCont(0);
                        prefs.setVTime("");
                        // This ad's count limit and interval are stored under slotId.
                        prefs.setNoAdNum(slotId, adEntity.adCountLimit);
                        prefs.setNoAdWait(slotId, adEntity.adCountInterval);
                    }

                    if (!AdUtils.isEmptyOrNull(httpTask.tag)) {
                        adMap.put(httpTask.tag, adEntity);
                        SdkLog.e(getClass().getName(), "u_appid" + httpTask.tag + "  vurl-adMap:" + adMap.size());
                    }

                    try {
                        // delete cached videos whose last play is older than the ad's cache time
                        String[] resultArray = prefs.getVurlMd5Array();
                        SdkLog.e(getClass().getName(), "VurlMd5 resultArray" + Arrays.toString(resultArray));
                        if (resultArray != null) {
                            for (String vurlMd5 : resultArray) {
                                long now = System.currentTimeMillis();
                                long playTime = prefs.getPlayVurlTime(vurlMd5);
                                // Elapsed seconds since the last play. A playTime of 0, meaning no
                                // play was recorded, is forced to 0 so that file is kept. For
                                // example, a file played 7200 s ago with cacheSeconds 3600 gives
                                // 7200 > 3600, so downloadPath plus the MD5 is deleted. The MD5
                                // list itself is not pruned here.
                                long interval = (now - playTime) / 1000;
                                if (playTime == 0) {
                                    interval = 0;
                                }
                                SdkLog.d(getClass().getName(), "VurlMd5 icurrentTimeMillis-play_ime-->" + now + " - " + playTime + "=interval_time:" + interval);
                                SdkLog.e(getClass().getName(), "VurlMd5 ad.vdeltm" + adEntity.cacheSeconds);
                                if (interval > adEntity.cacheSeconds) {
                                    AdUtils.deleteFile(new File(DownloadService.downloadPath
                                            + vurlMd5));
                                }
                            }
                        }

                        // Saved after the sweep, so the new URL is never checked in the same pass.
                        // Any throw in the sweep or save is swallowed, and scheduling below still
                        // happens.
                        prefs.saveVurlMd5(Md5Util.md5String(adEntity.videoUrl));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    // Runs even when the sweep failed; for untagged results the tag passed on is
                    // null or empty.
                    scheduleAdTask(adEntity, httpTask.tag);
                    AdManager.release();
                } else if (!TextUtils.isEmpty(adEntity.html)) {
                    // An html ad needs no caching step. Tagged, it is stored with readyMap true
                    // and reported through onOpenUrl(tag); untagged, videoReady becomes true and
                    // onVideoAdReady fires. Both free loadState.
                    if (null != prefs) {
                        prefs.setVideoCont(0);
                        prefs.setVTime("");
                        prefs.setNoAdNum(slotId, adEntity.adCountLimit);
                        prefs.setNoAdWait(slotId, adEntity.adCountInterval);
                    }

                    if (!AdUtils.isEmptyOrNull(httpTask.tag)) {
                        adMap.put(httpTask.tag, adEntity);
                        readyMap.put(httpTask.tag, true);
                        SdkLog.e(getClass().getName(), "u_appid" + httpTask.tag + " html-adMap:" + adMap.size());
                        if (null != loadListener) {
                            loadListener.onOpenUrl(httpTask.tag);
                        }
                    } else {
                        videoReady = true;
                        if (null != videoListener) {
                            videoListener.onVideoAdReady();
                        }
                    }
                    loadState = STATE_IDLE;
                } else {
                    // A response with neither video nor html is reported with adEntity.message and
                    // counted as a failure. For untagged loads it still sits in pendingAd, but
                    // videoReady stays false, so showVideoAd() reports failure.
                    if (!AdUtils.isEmptyOrNull(httpTask.tag)) {
                        if (null != loadListener) {
                            loadListener.onOpenUrlWithTitle(adEntity.message, httpTask.tag);
                        }
                    } else {
                        if (null != videoListener) {
                            videoListener.onVideoAdFailed(adEntity.message);
                        }
                    }

                    if (null != prefs) {
                        prefs.setVideoCont(prefs.getVideoCont() + 1);
                        prefs.setVTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
                    }
                    loadState = STATE_IDLE;
                }

            } else {
                // Same routing as elsewhere: a non-empty tag goes to loadListener with that tag,
                // and an empty or null one goes to videoListener.
                if (!AdUtils.isEmptyOrNull(httpTask.tag)) {
                    if (null != loadListener) {
                        if (adEntity.message != null && !adEntity.message.isEmpty()) {
                            loadListener.onOpenUrlWithTitle(adEntity.message, httpTask.tag);
                        } else {
                            loadListener.onOpenUrlWithTitle(ErrorCode.FOUND_AD_ERR.getCode(), httpTask.tag);
                        }

                    }
                } else {
                    if (null != videoListener) {
                        if (adEntity.message != null && !adEntity.message.isEmpty()) {
                            videoListener.onVideoAdFailed(adEntity.message);
                        } else {
                            videoListener.onVideoAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
                        }
                    }
                }

                loadState = STATE_IDLE;
                // prefs is null only if init never ran; the listener has already been told and
                // loadState freed.
                if (null == prefs) {
                    return;
                }

                prefs.setVideoCont(prefs.getVideoCont() + 1);
                prefs.setVTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
            }
        }
    }

    /**
     * String results are ignored; only the HttpTask form is handled.
     */
    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onFailure(Object obj) {
        // Mirrors onSuccess routing for selector 259: the response's errorMsg goes to loadListener
        // or videoListener by tag, loadState is freed and the failure is counted.
        try {
            HttpTask httpTask = (HttpTask) obj;
            if (httpTask.selector == 259) {

                if (!AdUtils.isEmptyOrNull(httpTask.tag)) {
                    if (null != loadListener) {
                        // A null response makes this throw, and the Throwable catch swallows it,
                        // leaving loadState LOADING.
                        loadListener.onOpenUrlWithTitle(httpTask.response.errorMsg, httpTask.tag);
                    }
                } else {
                    if (null != videoListener) {
                        videoListener.onVideoAdFailed(httpTask.response.errorMsg);
                    }
                }
                loadState = STATE_IDLE;
                if (null != prefs) {
                    prefs.setVideoCont(prefs.getVideoCont() + 1);
                    prefs.setVTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * These four overrides fire only from the untagged InterstitialAd created with this as its
     * listener. videoListener is used without a null check, and a show is passed on as
     * onVideoAdComplete.
     */
    @Override
    public void onInterstitialAdShow() {
        videoListener.onVideoAdComplete();
    }

    @Override
    public void onInterstitialAdClose() {
        videoListener.onVideoAdClose();
    }

    @Override
    public void onInterstitialAdReady() {
    }

    @Override
    public void onInterstitialAdFailed(String error) {
        videoListener.onVideoAdFailed(error);
    }

    @Override
    public void onInterstitialAdClick() {
    }
}
