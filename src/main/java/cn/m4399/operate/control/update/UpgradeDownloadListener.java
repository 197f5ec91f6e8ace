/*
 * Drives the download dialog for UpgradeController: it builds the dialog when a download starts,
 * forwards progress, installs on success and offers a limited number of retries on failure. It
 * works directly on the controller's package-visible fields. onDownloadStart must therefore run
 * before progress or failure events, which use the dialog it creates.
 */
package cn.m4399.operate.control.update;

import android.widget.Toast;

import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.operate.ui.dialog.DownloadDialog;
import cn.m4399.support.ResourceUtils;

class UpgradeDownloadListener implements Callbacks.OnDownloadListener {
	final UpgradeController controller;

	UpgradeDownloadListener(UpgradeController controller) {
		this.controller = controller;
	}

	@Override
	public void onDownloadStart() {
		controller.downloadDialog = new DownloadDialog(controller.mContext);
		controller.downloadDialog.setOnCancelClickListener(new Callbacks.OnCancelClickListener() {
			@Override
			public void onCancelClick() {
				controller.downloadDialog.dismiss();
				// If started from event, for instance press back key, which
				// will not dismiss the main window.
				controller.updateDialog.dismiss();

				controller.cancelDownload();
			}
		});
		controller.downloadDialog.setUpdateInfo(controller.updateInfo);
		// For a compulsory update the dialog cannot be cancelled with the back key, so only its
		// cancel button closes it.
		if (controller.updateInfo.isCompel()) {
			controller.downloadDialog.setCancelable(false);
		}
		controller.downloadDialog.show();
		controller.downloadDialog.startProgress();
	}

	@Override
	public void onDownloadProgress(final long recieved, final long total) {
		controller.downloadDialog.setProgress(recieved);
	}

	@Override
	public void onDownloadSuccess() {
		if (controller.downloadDialog != null && controller.downloadDialog.isShowing()) {
			controller.downloadDialog.completeProgress();
		}
		controller.downloader.installApk(controller.checker.getApkPath());
	}

	@Override
	public void onDownloadFail(int errorCode, String msg) {
		Toast.makeText(controller.mContext, msg, Toast.LENGTH_SHORT).show();
		// While the counter allows it, the retry button is armed to restart the download through
		// the controller. Once the retries run out, both dialogs close and the download is
		// cancelled.
		if (controller.retryCounter.canRetry()) {
			controller.retryCounter.addRetry();
			controller.downloadDialog.setOnRetryDownloadListener(new Callbacks.OnRetryDownloadListener() {
				@Override
				public void onRetryDownload() {
					controller.startDownload();
				}
			});
		} else {
			Toast.makeText(controller.mContext,
					ResourceUtils.getString("m4399_ope_retry_too_many_times"),
					Toast.LENGTH_SHORT).show();
			controller.downloadDialog.dismiss();
			controller.updateDialog.dismiss();
			controller.cancelDownload();
		}
	}
}
