/*
 * Exposes fixed SDK version constants and two methods that parse SDK_VERSION into numbers, each
 * returning 0 when parsing throws.
 */
package com.baidu.mobads.version;

/**
 * SDK库版本信息
 */
public class SdkVersion {

	/*
	 * SDK类型
	 */
	public static final int SDK_TYPE = 0;

	/*
	 * SDK子类型
	 */
	public static final int SDK_SUB_TYPE = 0;

	/**
	 * 当前SDK版本号
	 */
	public static final String SDK_VERSION = "8.8069";

	public static final String PACKAGE_NAME = "";

	public static final String APP_KEY = "";

	public static final String TOKEN = "";

	public static final String SECRET = "";

	public static final String CHANNEL_ID = "";

	public static final String APP_NAME = "";

	/**
	 * 是否为调试状态
	 */
	public static final Boolean IS_DEBUG = false;
	public static final Boolean IS_TEST = false;

	/**
	 * 返回数字类型的版本号，解析失败时返回0
	 *
	 * @return 版本号数值
	 */
	public static double getVersionNumber() {
		double versionNumber = 0;

		try {
			// For "8.8069" this gives 8.8069. Any parse error leaves the value at 0.
			versionNumber = Double.parseDouble(SDK_VERSION);
		} catch (Exception e) {

		}
		return versionNumber;

	}

	/**
	 * 返回版本的主版本号，就是“.”前面的内容。
	 *
	 * @return 主版本号，解析失败时返回0
	 */
	public static int getVersionMajor() {
		int ret = 0;
		try {
			// The dot is escaped because split takes a regex. "8.8069" splits into "8" and "8069",
			// so the major version is 8.
			String[] list = SDK_VERSION.split("\\.");
			ret = Integer.valueOf(list[0]);
		} catch (Exception e) {

		}

		return ret;
	}

}
