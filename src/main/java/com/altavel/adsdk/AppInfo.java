/*
 * Collects the host app's label, package name, version and first install time into static fields
 * and a JSON object, along with its cache and files directory paths. The static fields hold these
 * values only after initAppInfo has run.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

public class AppInfo {

	private static boolean initialized = false;
	public static String appName = "";
	public static String versionName = "";
	public static int versionCode = 0;
	public static String packageName = "";
	public static long firstInstallTime = 0L;// 首次安装时间
	
	public static JSONObject appInfoJson;
	
	/**
	 * 应用缓存目录
	 */
	public static String cacheDir;
	public static String filesDir;

	/**
	 * 初始化应用信息
	 */
	public static final boolean initAppInfo(Context context){
        // Later calls return at once, so the values are read once per process.
        if(initialized){
        	return initialized;
        }
        
        PackageManager pm = context.getPackageManager();
        // If a lookup fails, fields not yet set keep their defaults and appInfoJson may be null or
        // partly filled. The directories are still recorded and initialized still becomes true, so
        // no retry happens.
        try{
        	appName = context.getApplicationInfo().loadLabel(pm)
    		   .toString();
        	packageName = context.getPackageName();
        	PackageInfo appInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			versionName = appInfo.versionName;
			versionCode = appInfo.versionCode;
			firstInstallTime = appInfo.firstInstallTime;

			appInfoJson = new JSONObject();
			appInfoJson.put("an", appName);
			appInfoJson.put("pkg", packageName);
			appInfoJson.put("ver", versionName);
			appInfoJson.put("vc", versionCode);
			appInfoJson.put("ist", firstInstallTime);
			appInfoJson.put(AdConstants.KEY_APP_INFO_FLAG, 1);

        }catch(Exception e){
        	        	
        }
        
        cacheDir = context.getCacheDir().getAbsolutePath();
        filesDir = context.getFilesDir().getAbsolutePath();
        
        initialized = true;
		return initialized;
	}	
}
