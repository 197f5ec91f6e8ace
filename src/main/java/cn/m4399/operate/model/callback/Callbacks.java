package cn.m4399.operate.model.callback;

import cn.m4399.operate.model.UpdateInfo;

/**
 * What the operate center tells the game and its own dialogs.
 */
public class Callbacks {
    /** The update check's answer: the update, or null when the check failed. */
    public interface OnCheckFinishedListener {
        void onCheckFinished(UpdateInfo info);
    }

    public interface OnDownloadListener {
        void onDownloadStart();

        void onDownloadProgress(long received, long total);

        void onDownloadSuccess();

        void onDownloadFail(int errorCode, String msg);
    }

    public interface OnDetailClickListener {
        void onDetailClick();
    }

    /**
     * DownloadDialog calls onCancelClick from its cancel button, and UpdateDialog calls onOkClick
     * from its ok button.
     */
    public interface OnOkClickListener {
        void onOkClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    /**
     * Called from the download dialog's retry button, which hides itself first.
     */
    public interface OnRetryDownloadListener {
        void onRetryDownload();
    }
}
