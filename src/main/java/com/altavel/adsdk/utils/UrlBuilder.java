/*
 * Assembles parameter strings and request URLs for the SDK's reporting and config calls. keyValue
 * joins a pair with "=" and SEPARATOR joins pairs with "&". buildStatParams and buildCommonParams
 * return bare parameter strings, the second starting with "&" so it can follow an existing query.
 * buildMiUrl and buildConfigUrl return complete URLs with a fixed host and path.
 */
package com.altavel.adsdk.utils;

import android.content.Context;

import com.altavel.adsdk.AdConfig;
import com.altavel.adsdk.AppInfo;
import com.altavel.adsdk.DeviceInfo;
import com.altavel.adsdk.LocationHelper;

import java.net.URLEncoder;
import java.util.HashMap;

public class UrlBuilder {

	/**
	 * 构建上报的参数字符串，如key1=val1&key2=val2...
	 * 
	 * @param params
	 * @return
	 */
	public static String buildStatParams(Context context, int sendType, HashMap<String, String> params) {
		// Values from params are appended without URL encoding, so they must not contain & or =. A
		// missing key is written as the text null, e.g. a map without del yields del=null.
		StringBuffer sb = new StringBuffer();
		sb.append("did" + "=").append(DeviceInfo.getDeviceId(context))//
				.append(SEPARATOR).append("pkg" + "=").append(params.get("pkg"))//
				.append(SEPARATOR).append("pid" + "=").append(PrefStore.getInstance(context).getAppId())//
				.append(SEPARATOR).append("del" + "=").append(params.get("del"))//
				.append(SEPARATOR).append("" + "=").append(params.get(""))//
				.append(SEPARATOR).append("" + "=").append(params.get(""))//
				.append(SEPARATOR).append("" + "=").append(params.get(""))//
				.append(SEPARATOR).append("sec" + "=").append("")//
				.append(SEPARATOR).append("pay" + "=").append("")//
				.append(SEPARATOR).append("src" + "=").append(sendType)//
		.append(SEPARATOR).append("" + "=").append(AdConfig.getSlotValue("", "").toString());
		return sb.toString();
	}

	/**
	 * 构建公共参数列表：包含设备基本信息
	 * 
	 * @param context
	 * @return
	 */
	public static String buildCommonParams(Context context, String pid) {
		StringBuffer sb = new StringBuffer();
		// Every pair, including the first, is preceded by "&".
		sb.append(SEPARATOR).append(keyValue("", "60002"));
		sb.append(SEPARATOR).append(keyValue("", "1"));
		// The + "" turns a null or numeric result into text before encoding, so a null network
		// type is sent as "null".
		sb.append(SEPARATOR).append(keyValue("net", URLEncoder.encode(DeviceInfo.getNetworkType(context)+"")));
		sb.append(SEPARATOR).append(keyValue("opt", URLEncoder.encode(DeviceInfo.getOperatorCode(context)+"") ));
		// pid and pkg go in unencoded.
		sb.append(SEPARATOR).append(keyValue("pid", pid));
		sb.append(SEPARATOR).append(keyValue("pkg", AppInfo.packageName));
		// Device and location values share one try, so an exception, such as a missing key in
		// locationJson, ends the string at that pair while the earlier pairs remain.
		try {
			sb.append(SEPARATOR).append(keyValue("", URLEncoder.encode(DeviceInfo.deviceInfo.get("") + "")));
			sb.append(SEPARATOR).append(keyValue("", URLEncoder.encode(DeviceInfo.deviceInfo.get("") + "")));
			sb.append(SEPARATOR).append(keyValue("", URLEncoder.encode(DeviceInfo.deviceInfo.get("") + "")));
			sb.append(SEPARATOR).append(keyValue("", URLEncoder.encode(DeviceInfo.deviceInfo.get("") + "")));
			sb.append(SEPARATOR).append(keyValue("", LocationHelper.locationJson.getString("")));
			sb.append(SEPARATOR).append(keyValue("", LocationHelper.locationJson.getString("")));
		} catch (Throwable e) {
		}
		return sb.toString();
	}

	/**
	 * 构建mi接口的url
	 * 
	 * @return
	 */
	public static String buildMiUrl(String pkg) {
		StringBuffer sb = new StringBuffer();
		// pkg is appended without URL encoding.
		sb.append("http://api.adhost.example/phone/mi.php?").append(keyValue("pkg", pkg));
		return sb.toString();
	}

	private static String keyValue(String key, String value) {
		return key + "=" + value;
	}

	private final static String SEPARATOR = "&";

	/**
	 * 获取配置
	 * 
	 * @param leadingParam
	 * @param appid
	 * @param pkg
	 * @param trailingParam
	 * @return
	 */
	public static String buildConfigUrl(String leadingParam, String appid, String pkg, String trailingParam) {
		// The first pair follows "?" directly with no separator. No argument is encoded, and a
		// null argument appears as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append("https://api.adhost.example/phone/config.php?");
		sb.append(keyValue("", leadingParam));
		sb.append(SEPARATOR).append(keyValue("appid", appid));
		sb.append(SEPARATOR).append(keyValue("pkg", pkg));
		sb.append(SEPARATOR).append(keyValue("", trailingParam));
		return sb.toString();
	}
}
