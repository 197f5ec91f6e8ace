/*
 * Dialog button handler for confirming downloads. For each id in the activity's "ids" long-array
 * extra it starts DownloadService with action "b" and isdown true, starting the service again if
 * it is not reported as running. It then closes the activity.
 */
package com.altavel.adsdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.SdkLog;

import java.util.Arrays;

class DownloadConfirmListener implements DialogInterface.OnClickListener{
    final NetworkChangeActivity activity;

    DownloadConfirmListener(NetworkChangeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AdUtils.showToast(activity, "继续下载中...请稍候!");
        // The activity must have been started with an "ids" long-array extra. The extras bundle
        // and the array are both used without a null check.
        long[] ids = activity.getIntent().getExtras().getLongArray("ids");
        SdkLog.e(getClass().getName(), "ids-2:" + Arrays.toString(ids));
        for (long id : ids) {
            Intent downloader = new Intent(activity, DownloadService.class);
            downloader.putExtra("action", "b");
            downloader.putExtra("id", id);
            downloader.putExtra("isdown", true);
            activity.startService(downloader);
            try {
                // A failure in the running check is only logged, and the loop continues with the
                // next id.
                if (!AdUtils.isServiceRunning(activity, DownloadService.class.getName())) {
                    Intent retry = new Intent(
                            activity.getApplicationContext(), DownloadService.class);
                    retry.putExtra("action", "b");
                    retry.putExtra("id", id);
                    retry.putExtra("isdown", true);
                    activity
                            .startService(retry);
                }
            } catch (Throwable ex) {
                Log.d(getClass().getName(), "start download err.", ex);
            }
        }
        // Runs after every id has been handled, and only when the activity is not already
        // finishing.
        if(!activity.isFinishing())
            activity.finish();
    }
}
