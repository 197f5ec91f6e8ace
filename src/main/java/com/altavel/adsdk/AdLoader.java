/*
 * Shared loader that fetches one native feed ad at a time and carries out clicks on the ads it has
 * received. init stores the context and app id, initialises AdManager, AdApi and PrefStore, and
 * must run before requestAd, which reads the context and the device info that AdManager gathers.
 * requestAd posts a JSON body, and the reply comes back to onSuccess or onFailure under selector
 * 259. Each accepted ad is appended to adList, and its list position becomes the NativeAd index
 * that onTouch and the click methods later use to select it. Clicks on ads with clickType 1 first
 * fetch landingPage under selector 263, whose reply can rewrite the click ids and the landing page
 * before openAd runs.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.altavel.adsdk.api.AdApi;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.entity.AdResult;
import com.altavel.adsdk.http.HttpRequests;
import com.altavel.adsdk.http.HttpTask;
import com.altavel.adsdk.rule.RuleManager;
import com.altavel.adsdk.track.TrackSender;
import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.PrefStore;
import com.altavel.adsdk.utils.SdkLog;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AdLoader implements HttpTask.Callback {

	/**
	 * Fixed to "feed"; it is sent as "slotid" and is the key for RuleManager checks and the
	 * per-slot PrefStore limits.
	 */
	private String slotId = "feed";
	private String appId;
	private AdListener2 listener;
	static final int NORMAL_MODE = 0;
	static final int CLICK_MODE = 1;

	/**
	 * -1 before the first request, 1 while a request is in flight, and 0 after any result; only 1
	 * blocks requestAd.
	 */
	int requestState = -1;
	/**
	 * Static, so it is shared by every instance; it holds the ad last received or selected, and
	 * the 263 reply path acts on it.
	 */
	private static AdEntity currentAd;
	private Context context;
	private int adHeight = 0;
	private int adWidth = 0;
	/**
	 * Ads in arrival order; the position of an ad here equals the index stored in its NativeAd.
	 */
	private ArrayList<AdEntity> adList = new ArrayList<AdEntity>();
	private int adSize = -1;
	/**
	 * All four touch coordinates stay at -999 until onTouch runs, and those values are what the
	 * placeholder rewrite and the click trackers receive.
	 */
	private float touchUpY = -999;
	private float touchUpX = -999;
	private float touchDownY = -999;
	private float touchDownX = -999;
	private PrefStore prefs;

	private static volatile AdLoader instance = null;

	/**
	 * Creates the loader lazily on first use; every caller then shares its listener, adList and
	 * requestState.
	 */
	public static synchronized AdLoader getInstance() {
		if (null == instance) {
			synchronized (VideoAdController.class) {
				if (null == instance) {
					instance = new AdLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * Uses whichever listener was set earlier; while a request is in flight it returns without
	 * calling the listener.
	 */
	public void requestAd() {
		if (requestState == 1) {
			return;
		}
		try {

			// When RuleManager refuses to send for this slot, the failure is reported and
			// requestState is left unchanged.
			if (!RuleManager.getInstance().handleScheme(context, slotId)) {
				if (listener != null) {
					listener.onAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
				}
				SdkLog.e(getClass().getName(), "----7isSend:" );
				return;
			}
			// Set before the body is built, so an exception in any later step reaches the catch
			// block, which resets it to 0.
			requestState = 1;
			SdkLog.e("mHandler", "请求广告");
			JSONObject jParameter = new JSONObject();
			jParameter.put("appid", appId);
			jParameter.put("slotid", slotId);
			jParameter.put("vsdk", 60002);
			jParameter.put("adt", 1);
			// A width or height of 0 becomes 300 and is stored back, so later requests reuse 300
			// unless setAdSize changes it.
			if (adWidth == 0) {
				adWidth = 300;
			}
			if (adHeight == 0) {
				adHeight = 300;
			}
			jParameter.put("adw", adWidth);
			jParameter.put("adh", adHeight);
			String intersect = "";
			// "chn" holds the "c" slot value from AdConfig, looked up with an empty key and sent
			// as a JSON string rather than a nested object.
			JSONObject cSlot = AdConfig.getSlotValue(intersect, "c");
			jParameter.put("chn", cSlot.toString());
			// "dso" is 1 in landscape and 2 for every other orientation value, including
			// undefined.
			int orientation = context.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				jParameter.put("dso", 1);
			} else {
				jParameter.put("dso", 2);
			}
			// Device info is missing until AdManager.init has collected it; in that case the
			// request is dropped and requestState returns to 0.
			if (DeviceInfo.deviceInfo == null) {
				if (listener != null) {
					listener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
				}
				requestState = 0;
				return;
			}
			jParameter.put("device", DeviceInfo.deviceInfo);
			jParameter.put("app", AppInfo.appInfoJson);
			jParameter.put("geo", LocationHelper.locationJson);
			SdkLog.e("Request", jParameter.toString());
			// Selector 259 routes the reply to the first branch of onSuccess and onFailure, where
			// the parser's result is read as an AdEntity.
			HttpRequests.addPostRequest("https://api.adserver.example/phone/get.php", new StringEntity(jParameter.toString(), "utf-8"), 259, new AdResponseParser(), this);
			AdManager.preload();
		} catch (Exception e1) {
			if (listener != null) {
				listener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
			}
			e1.printStackTrace();
			requestState = 0;
		}
	}

	/**
	 * Replaces the listener before the in-flight check, so a new listener passed during a pending
	 * request receives that request's result.
	 */
	public void requestAd(AdListener2 listener) {
		this.listener = listener;
		if (requestState == 1) {
			return;
		}
		try {

			if (!RuleManager.getInstance().handleScheme(context, slotId)) {
				if (listener != null) {
					listener.onAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
				}
				SdkLog.e(getClass().getName(), "----7isSend:" );
				return;
			}
			requestState = 1;
			SdkLog.e("mHandler", "请求广告");
			JSONObject jParameter = new JSONObject();
			jParameter.put("appid", appId);
			jParameter.put("slotid", slotId);
			jParameter.put("vsdk", 60002);
			jParameter.put("adt", 1);
			if (adWidth == 0) {
				adWidth = 300;
			}
			if (adHeight == 0) {
				adHeight = 300;
			}
			jParameter.put("adw", adWidth);
			jParameter.put("adh", adHeight);
			String intersect = "";
			JSONObject cSlot = AdConfig.getSlotValue(intersect, "c");
			jParameter.put("chn", cSlot.toString());
			int orientation = context.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				jParameter.put("dso", 1);
			} else {
				jParameter.put("dso", 2);
			}
			if (DeviceInfo.deviceInfo == null) {
				if (listener != null) {
					listener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
				}
				requestState = 0;
				return;
			}
			jParameter.put("device", DeviceInfo.deviceInfo);
			jParameter.put("app", AppInfo.appInfoJson);
			jParameter.put("geo", LocationHelper.locationJson);
			SdkLog.e("Request", jParameter.toString());
			HttpRequests.addPostRequest("https://api.adserver.example/phone/get.php", new StringEntity(jParameter.toString(), "utf-8"), 259, new AdResponseParser(), this);
			AdManager.preload();
		} catch (Exception e1) {
			if (listener != null) {
				listener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
			}
			e1.printStackTrace();
			requestState = 0;
		}
	}

	/**
	 * Passing 0 for either side makes the next request send 300 for that side.
	 */
	public void setAdSize(int adWidth, int adHeight) {
		this.adWidth = adWidth;
		this.adHeight = adHeight;
	}

	public void setListener(AdListener2 listener) {
		this.listener = listener;
	}

	// true once at least 30 seconds lie between the two millisecond timestamps
	private boolean isIntervalElapsed(long start, long end) {
		return (end - start) / 1000L >= 30L;
	}

	@Override
	public void onSuccess(Object obj) {
		HttpTask task = (HttpTask) obj;
		// Selector 259 carries the ad response and 263 carries the reply to a click request; each
		// is handled in its own branch.
		if (259 == task.selector) {
			AdEntity ad = (AdEntity) task.result;
			if (ad.resultCode == 0) {
				// The ad's deny, have and rule settings decide whether it may be shown, and a
				// refusal is reported as PKG_RULE_LIMIT.
				boolean isPermit = RuleManager.getInstance().handleClick(context, ad.denyPkg, ad.havePkg, ad.ruleUrls);
				if (isPermit) {
					currentAd = ad;
					NativeAd nativeAd = new NativeAd(ad.imageUrl, ad.title, ad.adLogoUrl, ad.text);
					nativeAd.setIconUrl(ad.iconUrl);
					nativeAd.setLandingUrl(ad.landingPage);
					nativeAd.setActionType(ad.actionType);
					if (!AdUtils.isEmptyOrNull(ad.did)) {
						nativeAd.setDid(ad.did);
					}
					if (!AdUtils.isEmptyOrNull(ad.imIds)) {
						nativeAd.setImIds(ad.imIds);
					}
					// The index is the list size before the add, so the first ad gets 0 and the
					// second gets 1, matching adList.get(index) in the click methods.
					nativeAd.setIndex(adList.size());
					adList.add(currentAd);
					if (listener != null) {
						listener.onAdRecieved(ad.message, nativeAd);
					}
					// Reset only after the listener has run, so a requestAd call made from inside
					// onAdRecieved still sees 1 and returns.
					requestState = 0;
					PrefStore.getInstance(context).saveNativeTime();

					AdManager.release();

					// prefs is null when init returned early for lack of network; otherwise an
					// accepted ad clears the failure count and time and stores this ad's per-slot
					// limits.
					if(prefs!=null){
						prefs.setNativeCont(0);
						prefs.setNTime("");
						prefs.setNoAdNum(slotId, ad.adCountLimit);
						prefs.setNoAdWait(slotId, ad.adCountInterval);
					}

				} else {
					if (listener != null) {
						listener.onAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
					}
					requestState = 0;
					if(prefs!=null){
						// Each failure adds one to the stored count and records the current time
						// in "yyyy-M-d HH:mm:ss" form.
						prefs.setNativeCont(prefs.getNativeCont()+1);
						prefs.setNTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
					}
				}
			} else {
				if (listener != null) {
					// The server's message is preferred, with FOUND_AD_ERR used when the message
					// is null or empty.
					if (ad.message != null && !ad.message.isEmpty()) {
						listener.onAdFailed(ad.message);
					} else {
						listener.onAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
					}
				}
				requestState = 0;
				if(prefs!=null){
					prefs.setNativeCont(prefs.getNativeCont()+1);
					prefs.setNTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
				}
			}
		}
		// The four tracker lists are rewritten only when the status is "0" and a click id is
		// present, and landingPage is replaced only by a non-empty destination link at clickIndex;
		// openAd runs either way.
		if (263 == task.selector) {
			AdResult result = (AdResult) task.result;
			SdkLog.e("clktype", "替换前 ----:" + currentAd.clickUrls.toString());
			if (!TextUtils.isEmpty(result.getStatus()) && result.getStatus().equals("0") && !TextUtils.isEmpty(result.getClickId())) {
				SdkLog.e("clktype", "-----  替换 ----:");
				currentAd.clickUrls = AdUtils.replaceClickId(currentAd.clickUrls, result.getClickId());
				currentAd.downloadSuccUrls = AdUtils.replaceClickId(currentAd.downloadSuccUrls, result.getClickId());
				currentAd.installSuccUrls = AdUtils.replaceClickId(currentAd.installSuccUrls, result.getClickId());
				currentAd.appActiveUrls = AdUtils.replaceClickId(currentAd.appActiveUrls, result.getClickId());
				if (!TextUtils.isEmpty(result.getDestLink(currentAd.clickIndex))) {
					currentAd.landingPage = result.getDestLink(currentAd.clickIndex);
				}
			}
			SdkLog.e("clktype", "替换后 ----:" + currentAd.clickUrls.toString());
			openAd(currentAd);
		}
	}

	@Override
	public void onFailure(Object obj) {
		// Any Throwable is caught here, so a failing reply never propagates out of the callback.
		try {
			HttpTask task = (HttpTask) obj;
			if (259 == task.selector) {
				if(prefs!=null){
					prefs.setNativeCont(prefs.getNativeCont()+1);
					prefs.setNTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
				}
				if (listener != null) {
					if (TextUtils.isEmpty(task.response.errorMsg)) {
						// An empty error is replaced in the task itself with fixed no-ad text
						// before it is passed to the listener.
						task.response.errorMsg = "暂无广告数据";
					}
					listener.onAdFailed(task.response.errorMsg);
				}
				requestState = 0;
			}
			// A failed click request still opens currentAd, using its unchanged trackers and
			// landing page.
			if (263 == task.selector) {
				SdkLog.e("clktype", "----- onError----:");
				openAd(currentAd);
			}
		} catch (Throwable err) {
			err.printStackTrace();
		}
	}

	/**
	 * A deeplink is tried only when landingPage is non-empty; if an activity can handle it, click
	 * trackers are sent and nothing else opens. Otherwise APK-like URLs go to DownloadService and
	 * all other URLs open in AdActivity, with click trackers sent afterwards. A missing ad or
	 * empty landing page reports a fixed failure text instead.
	 */
	private void openAd(AdEntity ad) {
		if (ad != null && !TextUtils.isEmpty(ad.landingPage)) {
			// Runs on every open with the stored touch coordinates, including when onTouch has
			// already rewritten the page.
			ad.landingPage = AdUtils.replaceTouchPlaceholders(ad.landingPage, touchDownX, touchDownY, touchUpX, touchUpY, getClass().getName());
			if (!TextUtils.isEmpty(ad.deeplink)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.deeplink));
				if (AdUtils.canHandleIntent(context, intent)) {
					intent.setAction(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(intent);
					new TrackSender.Builder().setUrlList(ad.clickUrls).setSendType(TrackSender.SEND_TYPE_CLICK).setClickPoints(touchDownX, touchDownY, touchUpX, touchUpY).build().sendAll();
					AdManager.warmUp();
					return;
				}
			}
			// Any URL ending in "apk", containing ".apk", or matched by AdUtils.isApkDownloadUrl
			// is downloaded rather than shown.
			if (ad.landingPage.endsWith("apk") || ad.landingPage.contains(".apk") || AdUtils.isApkDownloadUrl(ad.landingPage)) {
				// The id returned by startDownload goes with action "b" to DownloadService.
				long downloadId = new AdWebViewClient(context).startDownload(context, ad);
				Intent downloader = new Intent(context.getApplicationContext(), DownloadService.class);
				downloader.putExtra("action", "b");
				downloader.putExtra("id", downloadId);
				downloader.putExtra("dtimes", ad.displayTimes);
				context.getApplicationContext().startService(downloader);
				try {
					// The service is started a second time only if it is not running after the
					// first start; errors from this check are only logged.
					if (!AdUtils.isServiceRunning(context, DownloadService.class.getName())) {
						downloader = new Intent(context.getApplicationContext(), DownloadService.class);
						downloader.putExtra("action", "b");
						downloader.putExtra("id", downloadId);
						downloader.putExtra("dtimes", ad.displayTimes);
						context.getApplicationContext().startService(downloader);
					}
				} catch (Throwable err) {
					Log.d(getClass().getName(), "start download err.", err);
				}
				AdUtils.showToast(context, "正在下载中...请稍候!");
			} else {
				// Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
				// added.
				Intent intent = new Intent(context, AdActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", ad.landingPage);
				intent.putExtra("st", ad.status);
				intent.putExtra("dtimes", ad.displayTimes);
				if (!TextUtils.isEmpty(ad.deeplink)) {
					intent.putExtra("dplink", ad.deeplink);
				}
				if (ad.keywords.size() > 0) {
					intent.putExtra("kt", ad.keywords);
				}
				if (!ad.downloadSuccUrls.isEmpty()) {
					// The key has a trailing space ("downsucc "), and any reader of this extra
					// must use exactly that key.
					intent.putExtra("downsucc ", ad.downloadSuccUrls);
				}
				if (!ad.installSuccUrls.isEmpty()) {
					intent.putExtra("installsucc", ad.installSuccUrls);
				}
				if (!ad.appActiveUrls.isEmpty()) {
					intent.putExtra("appactive", ad.appActiveUrls);
				}
				context.getApplicationContext().startActivity(intent);
			}
			new TrackSender.Builder().setUrlList(ad.clickUrls).setSendType(TrackSender.SEND_TYPE_CLICK).setClickPoints(touchDownX, touchDownY, touchUpX, touchUpY).build().sendAll();
			AdManager.warmUp();
		} else {
			if (listener != null) {
				listener.onAdFailed("暂无落地页数据.");
			}
		}
	}

	/**
	 * The APK test and all extras come from currentAd, while the page shown is the url argument;
	 * unlike openAd, it starts AdActivity from the stored context without NEW_TASK and sends no
	 * "st" or "kt".
	 */
	private void openLandingPage(String url) {
		if (currentAd != null && !TextUtils.isEmpty(currentAd.landingPage)) {
			if (currentAd.landingPage.endsWith(".apk") || currentAd.landingPage.contains(".apk") || AdUtils.isApkDownloadUrl(currentAd.landingPage)) {
				long downloadId = new AdWebViewClient(context).startDownload(context, currentAd);
				Intent downloader = new Intent(context.getApplicationContext(), DownloadService.class);
				downloader.putExtra("action", "b");
				downloader.putExtra("id", downloadId);
				downloader.putExtra("dtimes", currentAd.displayTimes);
				context.getApplicationContext().startService(downloader);
				try {
					if (!AdUtils.isServiceRunning(context, DownloadService.class.getName())) {
						downloader = new Intent(context.getApplicationContext(), DownloadService.class);
						downloader.putExtra("action", "b");
						downloader.putExtra("id", downloadId);
						downloader.putExtra("dtimes", currentAd.displayTimes);
						context.getApplicationContext().startService(downloader);
					}
				} catch (Throwable err) {
					Log.d(getClass().getName(), "start download err.", err);
				}
				AdUtils.showToast(context, "正在下载中...请稍候!");
			} else {
				Intent intent = new Intent(context, AdActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("dtimes", currentAd.displayTimes);
				if (!TextUtils.isEmpty(currentAd.deeplink)) {
					intent.putExtra("dplink", currentAd.deeplink);
				}
				if (!currentAd.downloadSuccUrls.isEmpty()) {
					intent.putExtra("downsucc ", currentAd.downloadSuccUrls);
				}
				if (!currentAd.installSuccUrls.isEmpty()) {
					intent.putExtra("installsucc", currentAd.installSuccUrls);
				}
				if (!currentAd.appActiveUrls.isEmpty()) {
					intent.putExtra("appactive", currentAd.appActiveUrls);
				}
				context.startActivity(intent);
			}
			new TrackSender.Builder().setUrlList(currentAd.clickUrls).setSendType(TrackSender.SEND_TYPE_CLICK).setClickPoints(touchDownX, touchDownY, touchUpX, touchUpY).build().sendAll();
			AdManager.warmUp();
		} else {
			if (listener != null) {
				listener.onAdFailed("暂无落地页数据.");
			}
		}
	}

	/**
	 * Acts on currentAd without selecting by index, so an ad must already have been received or
	 * selected.
	 */
	@Deprecated
	public void onActivityClick(Activity activity) {
		SdkLog.e("clktype", "ad.clktype ----:" + currentAd.clickType);
		if (currentAd.clickType == 1) {
			HttpRequests.addRequest(currentAd.landingPage, 263, new com.altavel.adsdk.parser.AdResponseParser(), this);
		} else {
			String landingPage = currentAd.landingPage;
			openLandingPage(landingPage);
		}

	}

	@Deprecated
	public void onViewClick(View view, final int index) {
		if (adList.size() > index) {
			currentAd = adList.get(index);
		}
		SdkLog.e("clktype", "ad.clktype ----:" + currentAd.clickType);
		if (currentAd.clickType == 1) {
			HttpRequests.addRequest(currentAd.landingPage, 263, new com.altavel.adsdk.parser.AdResponseParser(), this);
		} else {
			openAd(currentAd);
		}
	}

	@Deprecated
	public void onIndexClick(final int index) {
		if (adList.size() > index) {
			currentAd = adList.get(index);
		}
		SdkLog.e("clktype", "ad.clktype ----:" + currentAd.clickType);
		if (currentAd.clickType == 1) {
			HttpRequests.addRequest(currentAd.landingPage, 263, new com.altavel.adsdk.parser.AdResponseParser(), this);
		} else {
			openAd(currentAd);
		}
	}

	/**
	 * An out-of-range index throws inside the try block and is only printed, so no impression is
	 * sent.
	 */
	public void reportDisplay(int index) {
		try {
			AdEntity ad = adList.get(index);
			if (ad != null) {
				SdkLog.e("info", "------显示上报----");
				new TrackSender.Builder().setUrlList(ad.impressionUrls).setSendType(TrackSender.SEND_TYPE_IMP).build().sendAll();
				AdConstants.shownImpressionUrls = ad.impressionUrls;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	public void reportAppClick() {
		if (currentAd != null) {
			ArrayList<String> urls = currentAd.impressionUrls;
			try {
				AdConstants.shownImpressionUrls = currentAd.impressionUrls;
				new TrackSender.Builder().setUrlList(urls).setSendType(TrackSender.SEND_TYPE_IMP).build().sendAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * When offline it reports "Network Error" and returns before prefs is set, so the callbacks
	 * then skip all PrefStore updates. The cleaned, lower-cased appId is kept only by this loader,
	 * while AdManager and AdApi receive the raw appid. The native time is saved only when none is
	 * stored yet, that is when it reads 0.
	 */
	public void init(Context context, String appid) {
		this.context = context;
		this.appId = appid;
		if (adSize == -1) {
			adSize = AdSizeUtil.getPortraitSizeType();
		}
		if (!NetworkUtil.getInstance(context).isConnected()) {
			if (listener != null) {
				listener.onAdFailed("Network Error");
			}
			return;
		}
		appId = appId.replace(" ", "").toLowerCase();
		AdUtils.cleanupOldFiles(context);
		if (PrefStore.getInstance(context).getNativeTime() == 0) {
			PrefStore.getInstance(context).saveNativeTime();
		}
		AdManager.getInstance().init(context, appid);
		AdApi.getInstance().init(context, appid, slotId);
		prefs = PrefStore.getInstance(context);

	}

	/**
	 * Same steps as the two-argument init, except that the listener is set first, so it hears
	 * about a network failure.
	 */
	public void init(Context context, String appid, AdListener2 listener) {
		this.context = context;
		this.appId = appid;
		this.listener = listener;
		if (adSize == -1) {
			adSize = AdSizeUtil.getPortraitSizeType();
		}
		if (!NetworkUtil.getInstance(context).isConnected()) {
			if (listener != null) {
				listener.onAdFailed("Network Error");
			}
			return;
		}
		appId = appId.replace(" ", "").toLowerCase();
		AdUtils.cleanupOldFiles(context);
		if (PrefStore.getInstance(context).getNativeTime() == 0) {
			PrefStore.getInstance(context).saveNativeTime();
		}
		AdManager.getInstance().init(context, appid);
		AdApi.getInstance().init(context, appid, slotId);
		prefs = PrefStore.getInstance(context);

	}

	/**
	 * Stores the down and up points, selects the ad at index, rewrites its landing page with those
	 * points, and then either sends the click request or opens the ad directly.
	 */
	public void onTouch(int index, float x0, float y0, float x1, float y1) {
		SdkLog.e(getClass().getName(), ".x-y ----dx:" + x0 + "--dy:" + y0 + "--ux:" + x1 + "--uy:" + y1);
		this.touchDownX = x0;
		this.touchDownY = y0;
		this.touchUpX = x1;
		this.touchUpY = y1;
		if (adList.size() > index) {
			currentAd = adList.get(index);
		}
		currentAd.landingPage = AdUtils.replaceTouchPlaceholders(currentAd.landingPage, x0, y0, x1, y1, getClass().getName());
		SdkLog.e(getClass().getName(), "替换后lpg:" + currentAd.landingPage);
		SdkLog.e("clktype", "ad.clktype ----:" + currentAd.clickType);
		if (currentAd.clickType == 1) {
			HttpRequests.addRequest(currentAd.landingPage, 263, new com.altavel.adsdk.parser.AdResponseParser(), this);
		} else {
			openAd(currentAd);
		}
	}
	
	/**
	 * Only overwrites AdConstants.SDK_BUILD_NUMBER with 38.
	 */
	public void resetState(){
		AdConstants.SDK_BUILD_NUMBER = 38;
	}

	/**
	 * After this call, earlier NativeAd indexes no longer select anything, but currentAd keeps its
	 * value.
	 */
	public void clearAds() {
		if (adList != null) {
			adList.clear();
		}
	}
}
