/*
 * Eagerly created holder that prepares shared SDK state once per process. init prunes the external
 * "Adkit" folder when it is more than 16 days old, recreates its Data and Download subfolders,
 * then fills location, app and device info, loads the config, stores the app id and starts
 * DownloadService. AdLoader.init calls init, and AdLoader.requestAd fails without the device info
 * gathered here. preload, warmUp and release are empty hooks that AdLoader calls around requests
 * and clicks.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.PrefStore;
import com.altavel.adsdk.utils.SdkLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AdManager {
	
	private static AdManager instance = new AdManager();
	public static long startTime;
	public static long endTime;
	private boolean initialized = false;
	public  static AdManager getInstance() {
		
		return instance;
	}

	public  void init(Context context, String appid) {
		try {
			// Init is skipped only when it has run before and device info exists, so a run that
			// left device info unset is repeated.
			if(initialized&&DeviceInfo.deviceInfo != null){
				return;
			}
			try {
				File rootfile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Adkit");
				if(rootfile.exists()){
				
					long  filetime= rootfile.lastModified();
					String format_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(filetime));
					SdkLog.e("AdManager", "file create time:"+filetime+"  format_time:"+format_time);
					long nowTime = System.currentTimeMillis();
					String format_nowTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(nowTime));
					SdkLog.e("AdManager", "nowTime:"+nowTime+"  format_nowTime:"+format_nowTime);
					// Whole days by integer division: 17 days and one hour gives 17, which exceeds
					// 16 and deletes the folder, while exactly 16 days keeps it.
					long interval = (nowTime - filetime) / 86400000;
					SdkLog.e("AdManager", "interval day:"+interval);
					// drop the SDK folder once it is older than 16 days
					if(interval>16){
						AdUtils.deleteDirectory(rootfile,true);
					}
				}
			} catch (Throwable err) {
				Log.e("AdManager", "change filepath err ");
			}
			// Created after the pruning step, so the folders exist again even when the old tree
			// was just deleted.
			File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Adkit/Data/");
			if(!file.exists()){
				file.mkdirs();
			}
			File file_img = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Adkit/Download/");
			if(!file_img.exists()){
				file_img.mkdirs();
			}
			LocationHelper.initLocation(context);
			AppInfo.initAppInfo(context);
			DeviceInfo.collectDeviceInfo(context);
			AdConfig.loadConfig(context,appid);
			PrefStore.getInstance(context).setAppId(appid);
			// The download service resumes the day's unfinished downloads.
			context.startService(new Intent(context, DownloadService.class));
		} catch (Throwable err) {
			Log.e("AdManager", "initAdManager err ");
			err.printStackTrace();
		}
		// Set outside the try block, so even an init that threw counts as done.
		initialized = true;
	}

	 public static void preload() {

	}

	 static void warmUp() {
	}

	 static void release() {
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
