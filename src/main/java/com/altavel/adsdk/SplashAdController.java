/*
 * Requests, renders and reports one splash ad inside a container supplied by the caller. The
 * constructor runs init, which prepares the ad managers and preferences and immediately calls
 * loadAd. loadAd checks the slot switch, a six-second interval and the rule manager, then posts a
 * JSON request tagged 259; the parsed AdEntity arrives in onSuccess or onFailure. On success the
 * HTML, with its close-time and logo placeholders filled, loads into a new AdWebView, and when
 * that page finishes, showAd attaches it and fires onAdShown. The static AdManager.endTime
 * throttles requests and is reset to 0 after a refused response.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.altavel.adsdk.animation.AnimationProvider;
import com.altavel.adsdk.animation.AnimationStyle;
import com.altavel.adsdk.api.AdApi;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.http.HttpRequests;
import com.altavel.adsdk.http.HttpTask;
import com.altavel.adsdk.rule.RuleManager;
import com.altavel.adsdk.tracking.MacroReplacer;
import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.PrefStore;
import com.altavel.adsdk.utils.SdkLog;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SplashAdController implements MacroReplacer, HttpTask.Callback {

	/**
	 * This slot name is sent with each request and used for the rule check and the per-slot
	 * preference limits; the switch lookup in loadAd uses the literal "splash" instead.
	 */
	private String slotId = "splash";

	private Context context;
	private String appId;
	SplashListener listener;
	private AdWebViewClient webViewClient;

	protected AdWebView webView;
	private int screenMode;

	private ViewGroup container;

	/**
	 * With -1, or any value at or below zero, the {_CLOSE-TIME_} placeholder stays in the HTML.
	 */
	private int closeTime = -1;

	private String adLogo;

	public SplashAdController(Context context,
			final ViewGroup container, String appId,
			SplashListener listener) {
		this.context = context.getApplicationContext();
		this.container = container;
		this.appId = appId;

		this.listener = listener;
		this.screenMode = -1;
		// init calls loadAd, so the request is sent during construction; closeTime and adLogo are
		// read only later, in onSuccess.
		init(context);
	}
	
	/**
	 * Field initializers run before the constructor body, so the handler exists before init and
	 * loadAd execute; the no-argument Handler constructor needs a thread with a Looper.
	 */
	Handler handler = new SplashHandler(this);
	
	private PrefStore statistics;
	
	private void init(Context context) {
		this.context = context;
		
		statistics=PrefStore.getInstance(context);
		
		AdUtils.cleanupOldFiles(context);

		// 初始化广告助手
		AdManager.getInstance().init(context, appId);

		AdApi.getInstance().init(context, appId, slotId);

		// The constructor sets screenMode to -1, so the landscape size type is always computed
		// here and then chooses both the animation and the requested ad size.
		if (screenMode == -1) {
			screenMode = AdSizeUtil.getLandscapeSizeType();
		}

		// 创建用于展示的WebViewClient
		webViewClient = new AdWebViewClient(context);

		// Page-finished events go to showAd, so the ad is attached to the container only after its
		// HTML has loaded.
		webViewClient.pageListener = new SplashPageListener();
		// 加载广告
		loadAd();

	}
	private class EmptyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

	private void startEnterAnimation() {
		AnimationStyle enterAnimationStyle = AnimationProvider
				.createStyle('D');

		// 设置开合动画监听
		enterAnimationStyle.createInAnimation(screenMode)
				.setAnimationListener(new EmptyAnimationListener());

		// 开始开合的动画
		webView.setAnimation(enterAnimationStyle.createInAnimation(screenMode));
	}

	private class SplashPageListener implements WebViewListener {

		@Override
		public void onPageLoaded(WebView view) {
			showAd();
		}

		@Override
		public void onPageStatusChanged(WebView view, boolean status) {

		}

		@Override
		public void onReady() {

		}
	}

	/**
	 * 显示广告
	 */
	private void showAd() {
		try {
			container.removeAllViews();
			container.addView(webView);

			startEnterAnimation();
			container.requestFocus();

			// 广告成功回调
			if (listener != null) {
				listener.onAdShown();
			}
			// Ad type 4 schedules Time_UP after 5000 ms, which SplashHandler turns into
			// onAdTimeout; other types instead run the page's getShowUrl script.
			if (adData.adType == 4) {
				handler.sendEmptyMessageDelayed(SplashHandler.Time_UP,
						5 * 1000);
			} else {
				webView.loadUrl("javascript:getShowUrl()");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onAdFailed("onLoadAdFinish_AdView Error");
			}
		}

	}

	public void setCloseTime(int closeTime) {
		this.closeTime = closeTime;
	}

	@Override
	public String replaceCloseTime(int closeTime, String html) {
		// Example: a closeTime of 5 turns every {_CLOSE-TIME_} into "5", while 0 or -1 returns the
		// HTML as given.
		if (closeTime == -1 || closeTime <= 0) {
			return html;
		}
		if (html.contains("{_CLOSE-TIME_}")) {
			SdkLog.i("info", getClass().getName()
					+ "replaceHtmlTimeAndLogo-setCloseTiem:" + closeTime);
			html = html.replace("{_CLOSE-TIME_}", closeTime + "");
		}
		return html;
	}

	public void setLogo(String adLogo) {
		this.adLogo = adLogo;
	}

	@Override
	public String replaceMacros(String adLogo, String html) {
		// A null or empty logo returns the HTML unchanged; otherwise every {_AD-LOGO_} occurrence
		// becomes the logo string.
		if (adLogo == null || adLogo.isEmpty()) {
			return html;
		}
		if (html.contains("{_AD-LOGO_}")) {
			SdkLog.i("info", getClass().getName()
					+ "replaceHtmlTimeAndLogo-AD_LOGO:" + adLogo);
			html = html.replace("{_AD-LOGO_}", adLogo);
		}
		return html;
	}

	private AdEntity adData;

	public void loadAd() {
		try {
			boolean slotOn = AdConfig.getSlotValue("splash", "adswitch");
			if (!slotOn) {
				if (listener != null) {
					listener.onAdFailed("AdSwitch Disable");
				}
				return;
			}

			// 6秒间隔
			if (Math.abs(AdManager.endTime - System.currentTimeMillis()) < 6 * 1000) {
				if (listener != null) {
					listener.onAdFailed(ErrorCode.APP_FREQUENCY_LIMIT
							.getCode());
				}
				return;
			}

			//是否向服务器发送请求
			if (statistics!=null) {
				if (!RuleManager.getInstance().handleScheme(context, slotId)) {
					if (listener != null) {
						listener.onAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT
								.getCode());
					}
					return;
				}
			}
			// endTime is stamped before sending, so another splash within six seconds is refused
			// even while this request is in flight.
			AdManager.endTime = System.currentTimeMillis();

			JSONObject jsonRequestBody = new JSONObject();
			jsonRequestBody.put("appid", appId);
			jsonRequestBody.put("slotid", slotId);
			jsonRequestBody.put("vsdk",
					60002);
			jsonRequestBody.put("adt", 4);
			jsonRequestBody.put("adw",
					AdSizeUtil.getSizeHeight(screenMode));
			jsonRequestBody.put("adh",
					AdSizeUtil.getSizeWidth(screenMode));// 获取广告尺寸
			jsonRequestBody.put("chn", AdConfig.getSlotValue("", "c").toString());
			Configuration cfg = context.getResources().getConfiguration();
			if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 横屏广告
				jsonRequestBody
						.put("dso", 1);
			} else {
				// 竖屏广告
				jsonRequestBody.put("dso", 2);
			}
			

			jsonRequestBody.put("device", DeviceInfo.deviceInfo);

			jsonRequestBody.put("app", AppInfo.appInfoJson);

			jsonRequestBody.put("geo", LocationHelper.locationJson);
			
			StringEntity httpEntity = new StringEntity(jsonRequestBody.toString(), "utf-8");
			// Selector 259 tags this request, and both callbacks ignore tasks with any other
			// selector.
			HttpRequests.addPostRequest("https://api.ads.example/phone/get.php", httpEntity, 259, new AdResponseParser(),this);
			AdManager.preload();
		} catch (Exception e) {
			if (listener != null) {
				listener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccess(Object obj) {
		HttpTask task = (HttpTask) obj;

		if (task.selector == 259) {
			AdEntity adEntity = (AdEntity) task.result;
			

			// 获取信息结果
			if (adEntity.resultCode == 0) {

				// 检测列表,是否使放行广告,如果放行广告则显示广告.
				if (RuleManager.getInstance().handleClick(context, adEntity.denyPkg, adEntity.havePkg, adEntity.ruleUrls)) {
					//在返回广告时成功时修改如下数据
					if(statistics!=null){
						//重置开屏广告请求失败次数和时间
						  statistics.setSplashCont(0);
						  // Success clears the failure counter and its timestamp and stores the
						  // per-slot limit and interval from the response.
						  statistics.setSTime("");
						  statistics.setNoAdNum(slotId, adEntity.adCountLimit);
						  statistics.setNoAdWait(slotId, adEntity.adCountInterval);
					}
					
					String html = adEntity.html;

					webView = new AdWebView(context);

					webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

					webView.setAd(adEntity);
					webView.setSplashListener(listener);
					webView.getSettings().setSupportZoom(false);
					webView.setBackgroundColor(Color.TRANSPARENT);
					webView.setWebViewClient(webViewClient);
					webViewClient.setAd(adEntity);

					html = replaceCloseTime(closeTime, html);
					html = replaceMacros(adLogo, html);
					SdkLog.i("info", getClass().getName() + "html:" + html);
					webView.loadDataWithBaseURL("", html,"text/html", "UTF-8", "");
					// showAd reads adData.adType when the page finishes loading.
					adData = adEntity;
					AdManager.release();
					return;
				} else {
					// Setting endTime to 0 lifts the six-second throttle, so another request can
					// be made at once.
					AdManager.endTime = 0;
					if (listener != null) {
						listener.onAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
					}
				}
			} else {
				AdManager.endTime = 0;
				if (listener != null) {
					// 返回广告参数错误
					if (adEntity.message != null && !adEntity.message.isEmpty()) {
						listener.onAdFailed(ErrorCode.AD_NOT_FOUND.getCode());
					} else {
						listener.onAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
					}
				}
			}
			// Each refused 259 response, whether by rule or by result code, increments the splash
			// failure count and stamps the current time.
			if(statistics==null){
				return;
			}
			statistics.setSplashCont(statistics.getSplashCont()+1);
			 statistics.setSTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
		}
	}

	@Override
	public void onFailure(Object obj) {
		try {
			HttpTask task = (HttpTask) obj;
			if (task.selector == 259) {
				if (listener != null) {
					// The HTTP layer's error message is reported and the failure counted as in
					// onSuccess; Throwable is caught so nothing escapes the callback.
					listener.onAdFailed(task.response.errorMsg);
				}
				if(statistics==null){
					return;
				}
				statistics.setSplashCont(statistics.getSplashCont()+1);
				statistics.setSTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public int getAdVisibility() {
		if (webView != null) {
			return webView.getVisibility();
		}
		// Returns GONE until a successful response has created the web view.
		return View.GONE;
	}

	public void setAdVisibility(int n) {
		// webView exists only after a successful response; before that it is null.
		webView.setVisibility(n);
	}

	public void resetState() {
		AdConstants.SDK_BUILD_NUMBER = 38;
	}

	public void removeAdView() {
		// Only the ad view is detached, other children of the container stay, and exceptions are
		// swallowed.
		try {
			if (container != null && webView != null) {
				container.removeView(webView);
			}
		} catch (Exception e) {
		}
	}
}
