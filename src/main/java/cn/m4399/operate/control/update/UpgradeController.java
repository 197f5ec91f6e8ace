/*
 * Coordinates the APK upgrade flow as a process-wide singleton. checkUpdate runs an UpdateChecker
 * and, on the main thread, stores the returned UpdateInfo and creates an ApkDownloader when an
 * update exists. showUpdateDialog, download and installLocal rely on that stored state, so a
 * successful check must come first. Download events go to UpgradeDownloadListener, which reads and
 * changes this object's package-visible dialog, downloader and retry fields. autoCheck runs the
 * check only when the SDK configuration enables it.
 */
package cn.m4399.operate.control.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.control.update.download.ApkDownloader;
import cn.m4399.operate.model.UpdateInfo;
import cn.m4399.operate.model.UpdateResult;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.operate.ui.dialog.DownloadDialog;
import cn.m4399.operate.ui.dialog.UpdateDialog;
import cn.m4399.support.Logger;

public class UpgradeController {
	private static UpgradeController instance;
	Context mContext;
	boolean checked;
	UpdateChecker checker;
	ApkDownloader downloader;
	DownloadDialog downloadDialog;
	private boolean downloadStarted;
	UpdateDialog updateDialog;
	private Callbacks.OnDownloadListener downloadListener = new UpgradeDownloadListener(this);
	RetryCounter retryCounter;
	private Callbacks.OnCheckFinishedListener checkListener = new Callbacks.OnCheckFinishedListener() {

		@Override
		public void onCheckFinished(UpdateInfo info) {
			// The check callback creates the downloader before calling this listener, so it is set
			// whenever info is non-empty. Compulsory updates are skipped here.
			if (info != null && !info.isEmpty() && !info.isCompel()) {
				Logger.info("auto check update, checked new version and silent download...");
				downloader.installApk(checker.getApkPath());
			}
		}
	};

	private UpgradeController(Context context) {
		mContext = context;
		checked = false;
		downloadStarted = false;
		retryCounter = new RetryCounter();
	}

	public static void destroy() {
		if (instance != null) {
			instance = null;
		}
	}

	public static UpgradeController getInstance(Context context) {
		synchronized (UpgradeController.class) {
			// Only the first call's context is kept; later arguments are ignored until destroy
			// clears the instance.
			if (instance == null) {
				instance = new UpgradeController(context);
			}
			return instance;
		}
	}

	UpdateInfo updateInfo;

	synchronized final void showUpdateDialog() {
		updateDialog = new UpdateDialog(mContext);
		updateDialog.setOnDetailClickListener(new Callbacks.OnDetailClickListener() {
			@Override
			public void onDetailClick() {
				updateDialog.dismiss();
				// The detail click replaces the dialog with a fresh one built from the same
				// updateInfo.
				showUpdateDialog();
			}
		});
		updateDialog.setUpdateInfo(updateInfo);
		// No OK listener is set for a compulsory update, so only the optional dialog's OK starts a
		// download from here.
		if (updateInfo.isCompel()) {
			updateDialog.showCompel();
		} else {
			updateDialog.setOnOkClickListener(new Callbacks.OnOkClickListener() {
				@Override
				public void onOkClick() {
					downloadStarted = true;
					startDownload();
				}
			});
			updateDialog.showOptional();
		}
	}

	final void startDownload() {
		download(downloadListener);
	}

	final void install() {
		downloader.install();
	}

	final void cancelDownload() {
		if (downloader != null) {
			downloader.cancel();
		}
	}

	/**
	 * Query the new version info
	 */
	public void checkUpdate(final Callbacks.OnCheckFinishedListener listener) {
		UpdateChecker.UpdateCallback callback = new UpdateChecker.UpdateCallback() {

			@Override
			public void onCheckFinished(UpdateResult info) {
				final UpdateInfo uInfo = info.getUpdate();
				if (uInfo != null) {
					// We got right update info.
					checked = true;
					Logger.info("Check OK");
					updateInfo = uInfo;
					if (!uInfo.isEmpty()) {
						downloader = new ApkDownloader(mContext, uInfo.getDownloadUrl(),
								uInfo.getSize());
					}
				} else {
					checked = false;
					Logger.error("Operate APK check version failed, reason code: " + info.getStatus());
				}

				listener.onCheckFinished(uInfo);
			}
		};
		// The main-looper Handler makes the callback, with its field updates and listener call,
		// run on the UI thread, while the check itself runs on the checker's background thread.
		checker = new UpdateChecker(mContext, callback, new Handler(Looper.getMainLooper()));
		checker.startCheck();
	}

	/**
	 * Start download apk or patch installation.
	 */
	public void download(Callbacks.OnDownloadListener downloadListener) {
		if (checked && downloader != null) {
			// When the downloader already has a local source, it is installed directly instead of
			// downloaded again. Either way the download counts as started.
			boolean gotPatched = downloader.haveLocalSrc();
			if (checked && gotPatched) {
				downloader.installApk(checker.getApkPath());
			} else {
				downloader.download(downloadListener);
			}
			downloadStarted = true;
		} else {
			Logger.info("Have you checked if new version available or have local available source?");
		}
	}

	public void autoCheck() {
		boolean enableAutoCheck = UpdateChecker.isAutoCheckEnabled();

		Logger.info("Auto check and update APK enabled? : "
				+ enableAutoCheck);

		if (enableAutoCheck) {
			checkUpdate(checkListener);
		}
	}

	public void installLocal() {
		if (!checked) {
			Logger.debug("You have not check apk upgrade information...");
		}
		// These checks only log; installation still goes ahead whenever a downloader exists.
		if ((downloader == null || !downloader.haveLocalSrc()) && !downloadStarted) {
			Logger.debug("You have no downloaded source or local source to install...");
		}

		if (downloader != null) {
			downloader.installApk(checker.getApkPath());
		}
	}
}
