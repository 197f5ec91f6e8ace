package cn.m4399.operate.control.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Handler;

import cn.m4399.operate.core.OperateCore;
import cn.m4399.operate.model.UpdateResult;
import cn.m4399.operate.utils.ApkHasher;
import cn.m4399.recharge.utils.common.FtnnIOUtils;
import cn.m4399.support.Logger;
import cn.m4399.recharge.utils.common.StringUtils;
import cn.m4399.recharge.utils.common.network.HttpStack;
import cn.m4399.support.AppInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Checking required resources for download and install APK update.
 */

public class UpdateChecker {
	private Context mContext;
	private String apkPath;
	private String md5;
	private String storageDir;
	private final Executor executor;
	private final HttpStack httpStack;
	UpdateCallback callback;
	
	public interface UpdateCallback {
		void onCheckFinished(UpdateResult info);
	}

	UpdateChecker(Context context, UpdateCallback callback, final Handler handler) {
		mContext = context;
		this.callback = callback;
		httpStack = HttpStack.newHttpStack();
		// Checking runs on CheckThread, but callbacks are posted to this handler, so they run on
		// its looper.
		executor = new Executor() {

			@Override
			public void execute(Runnable command) {
				handler.post(command);
			}
		};
	}

	private void deliverResult(final UpdateResult info) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				callback.onCheckFinished(info);
			}
		});
	}

	/**
	 * Get related information of apk file.
	 * 
	 * @param context
	 *            {@link android.content.Context}
	 * @return True if get information successfully, otherwise false.
	 */
	private boolean loadApkInfo(Context context) {
		boolean gotApk = false;
		ApplicationInfo appInfo = AppInfo.getApplicationInfo();

		if (appInfo != null) {
			apkPath = appInfo.sourceDir;
			gotApk = true;
		}

		return gotApk;
	}

	/**
	 * Check if automatic update checking is enabled in the SDK configuration.
	 * 
	 * @return true if enabled(checked).
	 */
	public static boolean isAutoCheckEnabled() {
		return OperateCore.getInstance().getConfig().isAutoUpdate();
	}

	/**
	 * Check if necessary storage dir is ready for download APK or Patch.
	 */
	private void checkStorage() {
		UpdateResult info;
		// Order: apk path, apk hash, storage dir, then network. Any local failure delivers status
		// 3 without a request.
		if (!loadApkInfo(mContext) || !verifyApkFile()) {
			info = new UpdateResult(3,
					"m4399_ope_check_storage_error");
		} else {
			if (!prepareStorageDir()) {
				// Storage can not be used
				info = new UpdateResult(3,
						"m4399_ope_check_storage_error");
			} else {
				requestUpgrade();
				return;
			}
		}

		deliverResult(info);
	}

	/**
	 * Get apk's MD5.
	 * 
	 * @return True or False.
	 */
	private boolean verifyApkFile() {
		if (StringUtils.isEmpty(apkPath)) {
			return false;
		}

		File apk = new File(apkPath);
		if (apk.exists() && apk.canRead()) {
			// This hash is sent as md5File in the upgrade request.
			md5 = ApkHasher.getMd5(apk);
			return true;
		}

		return false;
	}

	/**
	 * Generate storage dir for download patch or apk if unavailable.
	 * 
	 * @return True when the storage is ready.
	 */
	private boolean prepareStorageDir() {
		boolean storageReady = true;
		if (FtnnIOUtils.checkExternalStorage()) {
			// External storage gets an operateSDK folder under its root; otherwise the app cache
			// dir is used.
			storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/operateSDK";
		} else {
			storageDir = mContext.getCacheDir().getAbsolutePath();
		}

		File storage = new File(storageDir);
		if (!storage.exists()) {
			// mkdir creates only the last level. An existing directory counts as ready without a
			// writability check.
			if (storage.mkdir()) {
				Logger.debug("Check Storage finished, " + "patch or new apk storage at "
						+ storageDir);
			} else {
				storageReady = false;
			}
		}
	
		return storageReady;
	}

	/**
	 * Request network to get upgrade info.
	 * This method blocks; it runs on the check thread.
	 */
	private void requestUpgrade() {
		OperateCore helper = OperateCore.getInstance();

		Map<String, String> params = new HashMap<String, String>();
		params.put("device", helper.getDeviceInfo());
		params.put("versioncode", String.valueOf(helper.getConfig().getVersionCode()));
		params.put("md5File", md5);

		// A null result is reported as status 17.
		JSONObject result = httpStack.performRequest(
				"https://m.gameapi.example/openapi/check-upgrade.html", params);
		Logger.debug("check update context, params: " + params + ", result: "
				+ result);

		if (result == null) {
			deliverResult(new UpdateResult(17,
					"m4399_ope_update_result_network_error"));
		} else {
			// storageDir goes to UpdateResult together with the server JSON.
			deliverResult(new UpdateResult(storageDir, result));
		}
	}

	/**
	 * Start checking upgrade information.
	 */
	public void startCheck() {
		// Each call starts a new thread; apkPath, md5 and storageDir keep whatever the last run
		// wrote.
		new CheckThread().start();
	}

	/**
	 * Get the path of the installed apk.
	 * 
	 * @return {@link java.lang.String} Absolute path of local source.
	 */
	public String getApkPath() {
		return this.apkPath;
	}

	private class CheckThread extends Thread implements Runnable {

		@Override
		public void run() {
			// With no Runnable target, Thread.run does nothing; checkStorage does the work.
			super.run();
			checkStorage();
		}

	}

}
