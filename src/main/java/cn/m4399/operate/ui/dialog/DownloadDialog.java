/*
 * Shows the download of a new version as a progress bar and a percentage text, with a retry button
 * for failed attempts. Call setUpdateInfo before any progress, because it stores the size that
 * every percentage is computed against. startProgress hides the retry button and resets the bar to
 * 0, and setProgress moves it. completeProgress fills the bar to 100 and shows the done text.
 * setOnRetryDownloadListener shows the retry button, and each tap on it hides the button again
 * before the listener runs.
 */
package cn.m4399.operate.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.operate.model.UpdateInfo;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.support.ResourceUtils;

/**
 * The new version's download: its progress, and a retry after a failure.
 */
public class DownloadDialog extends Dialog {
    private final ProgressBar progress;
    private final TextView text;
    /**
     * The update's size, in the same unit as setProgress's received count. It stays 0 until
     * setUpdateInfo runs, and while it is 0 every percentage reads 0.
     */
    private long total;

    public DownloadDialog(Context context) {
        super(context, ResourceUtils.getStyleId("m4399DialogStyle"));
        setContentView(ResourceUtils.getLayoutId("m4399_ope_dialog_download"));
        progress = (ProgressBar) find("download_progress");
        text = (TextView) find("download_text");
    }

    private View find(String id) {
        return findViewById(ResourceUtils.getIdId(id));
    }

    public void setUpdateInfo(UpdateInfo info) {
        total = info.getSize();
        ((TextView) find("download_title")).setText(
                String.format(ResourceUtils.getString("m4399_ope_update_title"), info.getVersionName()));
    }

    public void setOnCancelClickListener(final Callbacks.OnCancelClickListener listener) {
        find("download_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
    }

    public void startProgress() {
        find("download_retry").setVisibility(View.GONE);
        setProgress(0);
    }

    public void setProgress(long received) {
        // Multiplying before dividing keeps the long arithmetic exact enough: received 2,500 of
        // total 10,000 gives 250,000 / 10,000 = 25. A total of 0 or less gives 0 instead of
        // dividing by zero.
        int percent = total > 0 ? (int) (received * 100 / total) : 0;
        progress.setProgress(percent);
        text.setText(String.format(ResourceUtils.getString("m4399_ope_download_progress"), percent));
    }

    public void completeProgress() {
        progress.setProgress(100);
        text.setText(ResourceUtils.getStringId("m4399_ope_download_done"));
    }

    public void setOnRetryDownloadListener(final Callbacks.OnRetryDownloadListener listener) {
        final View retry = find("download_retry");
        // Registering the listener also shows the button, so the retry appears as soon as this is
        // called after a failure.
        retry.setVisibility(View.VISIBLE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden before the new attempt starts, so it cannot be tapped twice
                // for one failure.
                retry.setVisibility(View.GONE);
                listener.onRetryDownload();
            }
        });
    }
}
