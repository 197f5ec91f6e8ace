/*
 * Static helpers about apps on the device. They render a drawable to a PNG Base64 string, collect
 * another app's traffic counts and package-file hash into a map, list launcher apps sorted by
 * display name, and check whether a package is installed or has a launcher entry. isInLauncherApps
 * rebuilds the full launcher list through getLaunchableApps on every call.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/***
 * 应用的工具方法
 */
public class AppUtils {

	/***
	 * 获取文件的大小(Byte), 若文件不存在则返回0
	 * 
	 * @param filePath
	 * @return
	 */
	private static long fileSize(String filePath) {
		// A missing file and an empty file both give 0, so the result cannot tell them apart.
		File file = new File(filePath);
		if (file.exists()) {
			return file.length();
		}
		return 0;
	}

	/**
	 * 
	 * Drawable转换为PNG格式的Base64字符串
	 */
	public static synchronized String drawableToBase64(Drawable drawable) {

		if (drawable != null) {
			// Non-opaque drawables get ARGB_8888 to keep transparency, and opaque ones get
			// RGB_565. createBitmap throws when the intrinsic width or height is not positive, as
			// it is for drawables without an intrinsic size.
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ?
							Bitmap.Config.ARGB_8888 :
							Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);

			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			// This is only the initial buffer capacity at 4 bytes per pixel, e.g. 48 by 48 gives
			// 9216; the stream grows as needed.
			int size = bitmap.getWidth() * bitmap.getHeight() * 4;

			ByteArrayOutputStream baos = new ByteArrayOutputStream(size);

			// PNG is lossless, so the quality argument 80 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);

			byte[] b = baos.toByteArray();
			// Base64.DEFAULT inserts line breaks into long output.
			return Base64.encodeToString(b, Base64.DEFAULT);
		}
		return null;
	}

	/**
	 * 获得给定包名的应用的流量消耗信息
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static HashMap<String, String> getTrafficInfo(Context context, String packageName) {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		try {
			PackageManager pkgManage = context.getPackageManager();
			// Any exception in this block, not only NameNotFoundException for an absent package,
			// leads to the catch branch, which reports del as 1 with zero values.
			PackageInfo info = pkgManage.getPackageInfo(packageName, 0);

			int uid = info.applicationInfo.uid;

			// 得到该应用下载字节数
			long download = TrafficStats.getUidRxBytes(uid);
			// 得到该应用上载字节数
			long upload = TrafficStats.getUidTxBytes(uid);

			resultMap.put("", String.valueOf(download));
			resultMap.put("", String.valueOf(upload));
			resultMap.put("del", String.valueOf(0));// 未卸载
			resultMap.put("", Md5Hasher.fileMd5(info.applicationInfo.publicSourceDir));
			// pkg is set in both branches, so every returned map names the package asked about.
			resultMap.put("pkg", packageName);

		} catch (Exception e) {
			resultMap.put("del", String.valueOf(1));// 已卸载
			resultMap.put("", String.valueOf(0));
			resultMap.put("", String.valueOf(0));
			resultMap.put("", "");
			resultMap.put("pkg", packageName);
		}
		return resultMap;
	}

	/**
	 * 获取已安装应用的列表，按显示名称排序
	 * 
	 * @param context
	 * @return
	 */
	public static List<ApplicationInfo> getLaunchableApps(Context context) {
		PackageManager mPackageManager = context.getPackageManager();

		// MAIN with LAUNCHER selects the activities a launcher shows; an app with several such
		// activities is added once per activity.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ApplicationInfo> installedApplications = new ArrayList<ApplicationInfo>();
		for (ResolveInfo info : mPackageManager.queryIntentActivities(mainIntent, 0)) {
			installedApplications.add(info.activityInfo.applicationInfo);
		}
		// Sorting uses labels resolved through the PackageManager.
		Collections.sort(installedApplications, new ApplicationInfo.DisplayNameComparator(mPackageManager));
		return installedApplications;
	}

	/**
	 * 是否安装了该应用
	 * 
	 * @param packagename
	 * @return
	 */
	public static boolean isInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		try {
			// Only NameNotFoundException is caught; any other error from the lookup propagates to
			// the caller.
			packageInfo = context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isInLauncherApps(Context context, String packageName) {
		boolean r = false;
		// The full list is queried and sorted on each call. A null packageName throws at equals
		// once the list is non-empty.
		List<ApplicationInfo> launchableApps = getLaunchableApps(context);
		for (ApplicationInfo a : launchableApps) {
			if (packageName.equals(a.packageName)) {
				r = true;
				break;
			}
		}
		return r;
	}

}
