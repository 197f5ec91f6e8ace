/*
 * Sends tracking requests for one send type, either to a single URL or to each URL of a list. A
 * Builder collects the click coordinates, send type, listener, URLs and slot; the private
 * constructor normalizes them. sendAll passes each URL to sendUrl, which replaces macros and then
 * queues the request with HttpRequests, with a TrackCallbackImpl that reports the outcome to the
 * listener.
 */
package com.altavel.adsdk.track;

import com.calbetor.listener.TrackListener;
import com.altavel.adsdk.StringParser;
import com.altavel.adsdk.http.HttpRequests;
import com.altavel.adsdk.tracking.TrackingMacros;
import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.SdkLog;

import java.util.ArrayList;

/**
 * <pre>
 * 追踪请求发送器<br>
 * builder的urlList不为空时逐个发送列表中的url，否则发送url
 * </pre>
 */
public class TrackSender implements TrackingMacros {
	/**
	 * TrackCallbackImpl reads this to match the HttpTask selector; it stays -1 when the builder
	 * never set it.
	 */
	final int sendType;
	/**
	 * Package-private so the callback can reach it; null when the builder had none, and the
	 * callback checks for that.
	 */
	TrackListener listener;
	/**
	 * True only when the builder supplied a non-empty list; sendAll then ignores url.
	 */
	private boolean useUrlList;
	private final String url;
	private final ArrayList<String> urlList;
	private final float downX;
	private final float downY;
	private final float upX;
	private final float upY;

	public static final class Builder {
		private float downX;
		private float downY;
		private float upX;
		private float upY;
		/**
		 * -1 marks "not set"; the constructor only logs this and keeps the value.
		 */
		private int sendType = -1;
		private TrackListener listener;
		private ArrayList<String> urlList;
		private String url;
		/**
		 * Defaults to 0; sendUrl turns it into text and substitutes it for the {_PLAYMSEC_} macro.
		 */
		private int slot;

		public Builder setClickPoints(float downx, float downy, float upx, float upy) {
			this.downX = downx;
			this.downY = downy;
			this.upX = upx;
			this.upY = upy;
			return this;
		}

		public Builder setSendType(int sendType) {
			this.sendType = sendType;
			return this;
		}

		public Builder setListener(TrackListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		/**
		 * Stored by reference, so later changes the caller makes to this list are seen when
		 * sendAll runs.
		 */
		public Builder setUrlList(ArrayList<String> urlList) {
			this.urlList = urlList;
			return this;
		}

		public TrackSender build() {
			return new TrackSender(this);
		}

		public Builder setSlot(int slot) {
			this.slot = slot;
			return this;
		}
	}

	private final int slot;

	
	/**
	 * A coordinate of 0 counts as absent and becomes -999, so a real touch at exactly 0 is also
	 * reported as -999; setClickPoints(0, 120, 5, 0) yields -999, 120, 5, -999.
	 */
	private TrackSender(Builder builder) {
		if (builder.downX == 0)
			downX = -999;
		else
			downX = builder.downX;
		if (builder.downY == 0)
			downY = -999;
		else
			downY = builder.downY;
		if (builder.upX == 0)
			upX = -999;
		else
			upX = builder.upX;
		if (builder.upY == 0)
			upY = -999;
		else
			upY = builder.upY;
		if (builder.listener != null)
			listener = builder.listener;
		if (builder.sendType == -1) {
			SdkLog.d(this.getClass().getName() + "sendTypeId is err, value -1 ");
		}

		sendType = builder.sendType;
		// A null or empty list is replaced by a new empty list, so urlList is never null.
		if (builder.urlList != null && !builder.urlList.isEmpty()) {
			useUrlList = true;
			this.urlList = builder.urlList;
		} else {
			this.urlList = new ArrayList<String>();
		}
		// With a list, url is taken from the builder even if null, because sendAll never reads it
		// then; without a list, a missing URL becomes "" and is still sent once.
		if (!useUrlList && AdUtils.isEmptyOrNull(builder.url)) {
			SdkLog.d(this.getClass().getName() + "url == null");
			url = "";
		} else {
			url = builder.url;
		}

		slot = builder.slot;
	}

	/**
	 * 按类型发送请求给服务器
	 * 
	 * @param url 要发送的地址
	 */
	private void sendUrl(String url) {
		try {
			SdkLog.d("sendType:" + getSendTypeName(sendType) + "  url:" + url);
			// Steps run in this order: slot macro, click points, timestamps. Each helper catches
			// its own errors and returns the URL as far as it got, so the request is still sent.
			String replace = replaceMacro(url, slot+"");
			String touchClick = replaceClickPosition(replace, downX, downY, upX, upY);
			String macro = replaceAllMacros(touchClick);
			// sendType doubles as the request selector that the callback compares against.
			HttpRequests.addRequest(macro,//
					sendType, //
					new StringParser(), //
					new TrackCallbackImpl(this, url));
		} catch (Throwable e) {
			// On failure nothing reaches the listener; the error is only logged.
			SdkLog.d("Send Track Err :" + e.getMessage());
		}
	}

	/**
	 * Maps the TrackingMacros constants to names used only in log lines; any other value returns
	 * "send type err".
	 */
	public String getSendTypeName(int sendTypeId) {
		if (sendTypeId == SEND_TYPE_IMP) {
			return "SEND_TYPE_IMP";
		} else if (sendTypeId == SEND_TYPE_CLICK) {
			return "SEND_TYPE_CLICK";
		} else if (sendTypeId == SEND_TYPE_VS) {
			return "SEND_TYPE_VS";
		} else if (sendTypeId == SEND_TYPE_VI) {
			return "SEND_TYPE_VI";
		} else if (sendTypeId == SEND_TYPE_VC)
			return "SEND_TYPE_VC";
		else if (sendTypeId == SEND_TYPE_ENDCARD_VC)
			return "SEND_TYPE_ENDCARD_VC";
		else if (sendTypeId == SEND_TYPE_DF)
			return "SEND_TYPE_DF";
		else if (sendTypeId == SEND_TYPE_DA)
			return "SEND_TYPE_DA";
		else if (sendTypeId == SEND_TYPE_DI)
			return "SEND_TYPE_DI";
		else if (sendTypeId == SEND_TYPE_UNKNOWN)
			return "SEND_TYPE_UNKNOWN";
		return "send type err";
	}

	@Override
	public String replaceAllMacros(String url) {
		try {
			// One reading serves both replacements, so the second value is the first in whole
			// seconds, e.g. 12345678 ms becomes 12345.
			long tms = System.currentTimeMillis();// 时间戳
			if (url.contains("")) {
				url = url.replace("", tms + "");
			} else {
				SdkLog.i("" + url);
			}

			if (url.contains("")) {
				url = url.replace("", tms / 1000 + "");
			} else {
				SdkLog.i("");
			}
		} catch (Throwable e) {
			SdkLog.e("replace __TMS__ err  -->url:" + url);
		}
		return url;
	}

	/**
	 * 替换点击位置宏
	 */
	@Override
	public String replaceClickPosition(String url, float downX, float downY, float upX, float upY) {
		// The two blocks sit in separate try statements, so an error in the first still lets the
		// second run on the URL as left by the first.
		try {
			if (url.contains("") && url.contains("")) {
				url = url.replaceAll("", downX + "" + downY)//
						.replaceAll("", upX + "" + upY);
				SdkLog.d("replace __DWXY__ success  -->url:" + url);
			} else {
				SdkLog.i("");
			}

		} catch (Throwable e) {
			SdkLog.d("replace __DWXY__ err");
		}

		try {
			if (url.contains("") && //
					url.contains("") && //
					url.contains("") && //
					url.contains("")) {

				// Floats are formatted by string concatenation, so an absent coordinate appears as
				// "-999.0" and 35.5 appears as "35.5".
				url = url.replaceAll("", "" + downX)//
						.replaceAll("", "" + downY)//
						.replaceAll("", "" + upX)//
						.replaceAll("", "" + upY);
				SdkLog.d("replace IT_CLK_PNT_*** success  -->url:" + url);
			} else {
				SdkLog.i("");
			}
		} catch (Throwable e) {
			SdkLog.e("replace IT_CLK_PNT_*** err");
		}

		return url;
	}

	@Override
	public String replaceMacro(String url, String playMs) {
		try {
			// 此时的播放进度或定位的ms值
			if (!AdUtils.isEmptyOrNull(playMs) && url.contains("{_PLAYMSEC_}")) {
				url = url.replace("{_PLAYMSEC_}", playMs + "");
				SdkLog.d("replace {_PLAYMSEC_} success  -->url:" + url);
			} else {
				SdkLog.i("no {_PLAYMSEC_}");
			}

		} catch (Throwable e) {
			SdkLog.e("replacePlayMsec err");
		}

		return url;
	}

	/**
	 * Each URL is sent independently; sendUrl catches everything, so one failing URL does not stop
	 * the rest. Calling this again sends all URLs again.
	 */
	public void sendAll() {
		if (useUrlList) {// 使用url列表发送
			for (String url : urlList) {
				sendUrl(url);
			}
		} else {
			sendUrl(url);
		}
	}
}
