/*
 * Turns a click on a WebView ad into an action. The JavaScript-facing methods take clicks, close
 * and finish signals and impression URL lists from the page, and notify whichever listeners were
 * set. For an ad whose clickType is 1, the click first sends a selector-263 request to the landing
 * page. onSuccess then puts the returned click id into the click URL and the tracking lists, while
 * onFailure carries on without it. openTarget then picks, by actionType, an APK download through
 * DownloadService, an installed-app launch, a system view, a deeplink or AdActivity. setAdInfo
 * must be called before any click arrives.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.altavel.adsdk.entity.AdResult;
import com.altavel.adsdk.http.HttpRequests;
import com.altavel.adsdk.http.HttpTask;
import com.altavel.adsdk.parser.AdResponseParser;
import com.altavel.adsdk.track.TrackSender;
import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.AppUtils;
import com.altavel.adsdk.utils.DownloadRecord;
import com.altavel.adsdk.utils.PrefStore;
import com.altavel.adsdk.utils.RecordDao;
import com.altavel.adsdk.utils.SdkLog;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Implementing HttpTask.Callback lets this object be passed as the callback of the click-id
 * request, so the result comes back to onSuccess or onFailure here.
 */
public class AdClickHandler implements HttpTask.Callback{
    private Context context;
    private String clickKey;
    private AdEventSink eventSink;
    private AdListener2 reporter;
    private AdEntity adInfo;
    private AdListener adClickListener;
    private SplashListener splashListener;

    private UrlListCallback showListCallback;
    private InterstitialAdListener interstitialListener;

    private long clickTime = 0;
    /**
     * Touch coordinates stay at -999 until setTouchPoints is called. openTarget passes them to
     * replaceTouchPlaceholders when it rewrites the landing page.
     */
    private float touchDownX=-999f;
    private float touchDownY=-999f;
    private float touchUpX=-999f;
    private float touchUpY=-999f;


    public AdClickHandler(final Context context) {
        this.context = context;
    }

    /**
     * Stores the click URL in the field first, because onSuccess and onFailure run after the
     * asynchronous click-id request and read it from there. Listeners fire in a fixed order: the
     * ad click listener, then the splash listener, then either the interstitial listener or the
     * event sink. The target is opened last.
     */
    @JavascriptInterface
    public void onWebClick(String clickUrl) {
        this.clickUrl = clickUrl;
        SdkLog.e("JavaScriptInterface--------->","adWebClick "+clickUrl);
        if(adClickListener!=null){
            adClickListener.onAdClick();
        }
        if(splashListener!=null){
            splashListener.onAdClick();
        }
        // With no click key registered through setEventSink, the click counts as an interstitial
        // click. With a key, the event sink receives that key instead.
        if (AdUtils.isEmptyOrNull(clickKey)) {
            if(interstitialListener!=null)
                interstitialListener.onInterstitialAdClick();
        } else {
            if (eventSink != null)
                eventSink.onSuccess(clickKey);
        }
        dispatchClick(clickUrl);
    }

    /**
     * A close from the page is reported to the splash listener as a timeout, the same as a finish.
     */
    @JavascriptInterface
    public void onSplashClose() {
        if(splashListener!=null){
            splashListener.onAdTimeout();
        }
        SdkLog.e("JavaScriptInterface--------->","splashClose");
    }

    /**
     * A finish is reported exactly like a close, through onAdTimeout.
     */
    @JavascriptInterface
    public void onSplashFinish() {
        if(splashListener!=null){
            splashListener.onAdTimeout();
        }
        SdkLog.e("JavaScriptInterface--------->","splashFinish");
    }

    @JavascriptInterface
    public void setShowUrl(String showUrl) {
        SdkLog.e("JavaScriptInterface--------->","setShowUrl "+showUrl);

        SdkLog.e("JavaScriptInterface--------->","xxxxx-setShowUrl"+showUrl);
        try {
            ArrayList<String> showList = new ArrayList<String>();
            StringTokenizer st = new StringTokenizer(showUrl, "@@");
            while (st.hasMoreTokens()) {
                showList.add(st.nextToken());
            }
            SdkLog.e("info", "JavaScriptInterface--------->过滤前showList.size "
                + showList.size());
            // The list is filtered against AdConstants.shownImpressionUrls before sending, and the
            // size is logged before and after so the effect of the filter shows in the log.
            showList = AdUtils.removeOverlap(showList,AdConstants.shownImpressionUrls);
            SdkLog.e("info", "JavaScriptInterface--------->过滤后showList.size "
                + showList.size());
            // Any exception in the steps above is swallowed. Impressions go out only if every step
            // before sendAll succeeds, and the page never sees an error.
            new TrackSender.Builder().setUrlList(showList)
                .setSendType(TrackSender.SEND_TYPE_IMP)
                .build()
                .sendAll();
        } catch (Exception e) {
        }
    }

    /**
     * Set by onWebClick and rewritten by onSuccess when a click id arrives. It is also the source
     * of the list passed to showListCallback.
     */
    private String clickUrl;

    /**
     * Only the click-id request (selector 263) is handled. On failure the target still opens with
     * the unreplaced click URL, so the click is not lost.
     */
    @Override
    public void onFailure(Object obj) {
        HttpTask httpTask = (HttpTask) obj;
        if(263 == httpTask.selector){//clickid替换失败，直接打开
            SdkLog.e("clktype", "请求出错直接打开 ----:");
            openTarget(clickUrl);
        }
    }

    /**
     * adInfo must be set beforehand, because its clickType is read without a null check.
     */
    private void dispatchClick(String clickUrl){
        SdkLog.e("clktype", "ad.clktype ----:"+adInfo.clickType);
        // For clickType 1 the open is deferred: the request is queued with selector 263, the same
        // value onSuccess and onFailure test, and openTarget runs only from those callbacks.
        if (adInfo.clickType == 1){
            // 先请求clickid，返回后替换再打开
            HttpRequests.addRequestToHead(adInfo.landingPage, 263, new AdResponseParser(), this);
        }else{
            openTarget(clickUrl);
        }
    }

    /**
     * Writes the touch coordinates into adInfo.landingPage in place, so every later branch and any
     * later call sees the rewritten URL. Every exception in the branches is caught and printed,
     * and it also skips the showListCallback step at the end.
     */
    private void openTarget(String clickUrl){
        try {
            Intent intent;
            adInfo.landingPage = AdUtils.replaceTouchPlaceholders(adInfo.landingPage,touchDownX, touchDownY, touchUpX, touchUpY,getClass().getName());
            // The do/while(false) lets a branch break out early while still reaching the shared
            // click-list step after the loop.
            do {
                // Action type 2 treats an APK URL as a direct download. Any other URL is shown in
                // AdActivity along with the tracking lists.
                if (adInfo.actionType == 2) {
                    // This branch needs the URL to end in ".apk" or to pass isApkDownloadUrl. The
                    // default branch below also accepts any URL that contains ".apk".
                    if (adInfo.landingPage.endsWith(".apk") || AdUtils.isApkDownloadUrl(adInfo.landingPage)) {
                        // downloadAd saves a DownloadRecord and returns its id. DownloadService
                        // receives that id with action "b" and uses it to find the record.
                        long id = downloadAd(adInfo);
                        Intent downloader = new Intent(context.getApplicationContext(), DownloadService.class);
                        downloader.putExtra("action", "b");
                        downloader.putExtra("id", id);
                        downloader.putExtra(AdKeys.displayTimes, adInfo.displayTimes);
                        context.getApplicationContext().startService(downloader);
                        try {
                            // If the service is still not reported as running, it is started a
                            // second time with the same extras. A failure in this check is only
                            // logged, so the toast below still shows.
                            if (!AdUtils.isServiceRunning(context, DownloadService.class.getName())) {
                                Intent retry = new Intent(context.getApplicationContext(),
                                    DownloadService.class);
                                retry.putExtra("action", "b");
                                retry.putExtra("id", id);
                                retry.putExtra(AdKeys.displayTimes, adInfo.displayTimes);
                                context.getApplicationContext()
                                    .startService(retry);
                            }
                        } catch (Throwable ex) {
                            Log.d(getClass().getName(), "start download err.", ex);
                        }
                        AdUtils.showToast(context, "正在下载中...请稍候!");
                    } else {
                        // Optional extras are added only when they are non-empty, so AdActivity
                        // sees a missing key rather than an empty list or string.
                        intent = new Intent(context, AdActivity.class);
                        intent.putExtra("url", adInfo.landingPage);
                        intent.putExtra(AdKeys.displayTimes, adInfo.displayTimes);
                        if (!TextUtils.isEmpty(adInfo.deeplink))
                            intent.putExtra("dplink", adInfo.deeplink);
                        if (!AdUtils.isEmptyOrNull(adInfo.extraData))
                            intent.putExtra(AdKeys.adType, adInfo.extraData);
                        if (!adInfo.downloadSuccUrls.isEmpty())
                            intent.putExtra(AdKeys.downloadSuccUrl, adInfo.downloadSuccUrls);
                        if (!adInfo.installSuccUrls.isEmpty())
                            intent.putExtra(AdKeys.installSuccUrl, adInfo.installSuccUrls);
                        if (!adInfo.appActiveUrls.isEmpty())
                            intent.putExtra(AdKeys.appActive, adInfo.appActiveUrls);
                        intent.putExtra(AdKeys.buttonId, adInfo.buttonId);
                        intent.putExtra(AdKeys.buttonSize, adInfo.buttonSize);
                        context.startActivity(intent);
                    }
                } else if (adInfo.actionType == 3) {
                    // Action type 3 is keyed by package name. If the app is not installed it is
                    // downloaded like an APK, otherwise its launch intent is started.
                    if (!AppUtils.isInstalled(context, adInfo.pkgName)) {
                        //未安装，开始下载
                        long id = downloadAd(adInfo);
                        Intent downloader = new Intent(context.getApplicationContext(), DownloadService.class);
                        downloader.putExtra("action", "b");
                        downloader.putExtra("id", id);
                        downloader.putExtra(AdKeys.displayTimes, adInfo.displayTimes);
                        context.getApplicationContext().startService(downloader);
                        try {
                            if (!AdUtils.isServiceRunning(context, DownloadService.class.getName())) {
                                Intent retry = new Intent(context.getApplicationContext(),
                                    DownloadService.class);
                                retry.putExtra("action", "b");
                                retry.putExtra("id", id);
                                retry.putExtra(AdKeys.displayTimes, adInfo.displayTimes);
                                context.getApplicationContext()
                                    .startService(retry);
                            }
                        } catch (Throwable ex) {
                            Log.d(getClass().getName(), "start download err.", ex);
                        }
                        AdUtils.showToast(context, "正在下载中...请稍候!");
                    } else {
                        //存在，启动
                        PackageManager packageManager = context.getPackageManager();
                        intent = packageManager.getLaunchIntentForPackage(adInfo.pkgName);
                        // FLAG_ACTIVITY_NEW_TASK lets the launch start from a non-Activity
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else if(adInfo.actionType == 4){
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(adInfo.landingPage));
                    context.startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(adInfo.deeplink)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.deeplink));
                        // If no app resolves the deeplink, control falls through to the
                        // landing-page handling instead of failing on startActivity.
                        if (AdUtils.canHandleIntent(context, intent)) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(intent);
                            break;
                        }
                    }
                    if (adInfo.landingPage.endsWith("apk")
                        || adInfo.landingPage.contains(".apk")
                        || AdUtils.isApkDownloadUrl(adInfo.landingPage)) {
                        //跳过浏览器，直接显示“正在下载”的toast
                        long id = downloadAd(adInfo);
                        Intent downloader = new Intent(context.getApplicationContext(), DownloadService.class);
                        downloader.putExtra("action", "b");
                        downloader.putExtra("id", id);
                        downloader.putExtra(AdKeys.displayTimes, adInfo.displayTimes);
                        context.getApplicationContext().startService(downloader);
                        try {
                            if (!AdUtils.isServiceRunning(context, DownloadService.class.getName())) {
                                Intent retry = new Intent(context.getApplicationContext(),
                                    DownloadService.class);
                                retry.putExtra("action", "b");
                                retry.putExtra("id", id);
                                retry.putExtra(AdKeys.displayTimes, adInfo.displayTimes);
                                context.getApplicationContext()
                                    .startService(retry);
                            }
                        } catch (Throwable ex) {
                            Log.d(getClass().getName(), "start download err.", ex);
                        }
                        AdUtils.showToast(context, "正在下载中...请稍候!");
                        break;
                    }
                    // Unlike the action-type-2 page, this intent also carries the style (taken
                    // from adInfo.status) and the keyword tags.
                    intent = new Intent(context, AdActivity.class);
                    if (!TextUtils.isEmpty(adInfo.deeplink)) {
                        intent.putExtra("dplink", adInfo.deeplink);
                    }
                    intent.putExtra(AdKeys.displayTimes, adInfo.displayTimes);
                    intent.putExtra("url", adInfo.landingPage);
                    intent.putExtra(AdKeys.style, adInfo.status);
                    if (adInfo.keywords.size() > 0)
                        intent.putExtra(AdKeys.keyTags, adInfo.keywords);
                    if (!adInfo.downloadSuccUrls.isEmpty())
                        intent.putExtra(AdKeys.downloadSuccUrl, adInfo.downloadSuccUrls);
                    if (!adInfo.installSuccUrls.isEmpty())
                        intent.putExtra(AdKeys.installSuccUrl, adInfo.installSuccUrls);
                    if (!adInfo.appActiveUrls.isEmpty())
                        intent.putExtra(AdKeys.appActive, adInfo.appActiveUrls);
                    if (!AdUtils.isEmptyOrNull(adInfo.extraData))
                        intent.putExtra(AdKeys.adType, adInfo.extraData);
                    intent.putExtra(AdKeys.buttonSize, adInfo.buttonSize);
                    intent.putExtra(AdKeys.buttonId, adInfo.buttonId);
                    context.startActivity(intent);
                }
            } while (false);

            //回传拆分后的点击链接
            if (showListCallback != null) {
                // Runs after every branch, including those that break early. The click URL is
                // split on '@' the same way as in setShowUrl, and the pieces go to the callback.
                ArrayList<String> clickList = new ArrayList<String>();
                StringTokenizer st = new StringTokenizer(clickUrl, "@@");
                while (st.hasMoreTokens()) {
                    clickList.add(st.nextToken());
                }
                showListCallback.onUrlsLoaded(clickList);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds a DownloadRecord from the ad, joining each URL list with joinWithSeparator, and
     * returns the id that RecordDao.saveRecord assigns. Install-success and app-active URLs are
     * also stored in PrefStore under the download URL.
     */
    public long downloadAd(AdEntity adInfo) {
        DownloadRecord record = new DownloadRecord();
        record.setUrl(adInfo.landingPage);
        record.setPkgName(adInfo.pkgName);
        record.setCname(AdUtils.joinWithSeparator(adInfo.cnameList));
        record.setIaction(adInfo.installAction);
        record.setDownsucc(AdUtils.joinWithSeparator(adInfo.downloadSuccUrls));
        try {
            // The joined string is tested, so an empty list writes nothing to PrefStore or the
            // record.
            if (!AdUtils.isEmptyOrNull(AdUtils.joinWithSeparator(adInfo.installSuccUrls))) {
                PrefStore.getInstance(context).setInstallSucc(record.getUrl(),
                    AdUtils.joinWithSeparator(adInfo.installSuccUrls));
                record.setInstallsucc(AdUtils.joinWithSeparator(adInfo.installSuccUrls));
            }
            // A failure in either PrefStore write is swallowed. The record is then saved without
            // that field, because each record setter runs only after its PrefStore write succeeds.
            if (!AdUtils.isEmptyOrNull(AdUtils.joinWithSeparator(adInfo.appActiveUrls))) {
                PrefStore.getInstance(context).setAppActive(record.getUrl(),
                    AdUtils.joinWithSeparator(adInfo.appActiveUrls));
                record.setAppActive(AdUtils.joinWithSeparator(adInfo.appActiveUrls));
            }
        } catch (Throwable ex) {
        }
        record.setApkMd5(adInfo.md5);
        record.setSin(adInfo.sinType);
        record.setRpt(adInfo.reportType);
        record.setAppName(adInfo.appName);
        record.setAppIcon(adInfo.appIcon);
        return RecordDao.saveRecord(context, record);
    }

    /**
     * Must be called before the click for the landing-page placeholders to get real coordinates
     * instead of -999.
     */
    public void setTouchPoints(float touchDownX, float touchDownY, float touchUpX, float touchUpY) {
        this.touchDownX = touchDownX;
        this.touchDownY = touchDownY;
        this.touchUpX = touchUpX;
        this.touchUpY = touchUpY;
    }

    /**
     * The listener is also written to the static InterstitialAd.sharedListener. That field is
     * shared by every handler, so the most recent call sets its value.
     */
    public void setInterstitialAdListener(final InterstitialAdListener listener){
        this.interstitialListener = listener;
        try{
            InterstitialAd.sharedListener = listener;
        }catch (Throwable e){
            Log.e(getClass().getName(),"setInterstitialAdListener erro. ",e);
        }
    }

    public void setSplashListener(final SplashListener listener){
        this.splashListener = listener;
    }

    public void setShowListCallback(final UrlListCallback showListCallback) {
        this.showListCallback = showListCallback;
    }

    public void setAdClickListener(AdListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public void setAdInfo(AdEntity adInfo) {
        this.adInfo = adInfo;
    }

    public void setReporter(AdListener2 reporter) {
        this.reporter = reporter;
    }

    /**
     * A non-empty clickKey sends clicks to eventSink.onSuccess(clickKey) instead of the
     * interstitial listener.
     */
    public void setEventSink(String clickKey, AdEventSink eventSink) {
        this.clickKey = clickKey;
        this.eventSink = eventSink;
    }

    /**
     * Only the click-id response (selector 263) is handled. Replacement happens only when the
     * status is "0" and a click id is present. In every case the target is then opened.
     */
    @Override
    public void onSuccess(Object obj) {
        HttpTask httpTask = (HttpTask) obj;
        if(263 == httpTask.selector){//根据返回的clickid替换点击url再打开
            AdResult adResult = (AdResult) httpTask.result;
            SdkLog.e("clktype", "替换前 ----:"+clickUrl);
            // On success, "__CLICK_ID__" in the click URL is replaced by the id, the same id is
            // put into all five tracking lists, and the landing page becomes the destination link
            // chosen by adInfo.clickIndex.
            if(!TextUtils.isEmpty(adResult.getStatus()) && adResult.getStatus().equals("0") && !TextUtils.isEmpty(adResult.getClickId())){
                /** 状态码=0为成功获取到返回的数据 **/
                SdkLog.e("clktype", "-----  替换 ----:");
                //对url进行标签替换
                clickUrl = clickUrl.replaceAll("__CLICK_ID__",adResult.getClickId());
                adInfo.downloadSuccUrls = AdUtils.replaceClickId(adInfo.downloadSuccUrls, adResult.getClickId());
                adInfo.installSuccUrls = AdUtils.replaceClickId(adInfo.installSuccUrls, adResult.getClickId());
                adInfo.appActiveUrls = AdUtils.replaceClickId(adInfo.appActiveUrls, adResult.getClickId());
                adInfo.landingPageClickUrls = AdUtils.replaceClickId(adInfo.landingPageClickUrls, adResult.getClickId());
                adInfo.landingPageCloseUrls = AdUtils.replaceClickId(adInfo.landingPageCloseUrls, adResult.getClickId());

                //对落地页标签进行替换
                adInfo.landingPage =  adResult.getDestLink(adInfo.clickIndex);
            }
            SdkLog.e("clktype", "替换后 ----:"+clickUrl);
            // Reached even when the status is not "0", so the target opens with the URLs as they
            // were.
            openTarget(clickUrl);
        }
    }
}
