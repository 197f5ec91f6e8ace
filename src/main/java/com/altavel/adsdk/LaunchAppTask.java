package com.altavel.adsdk;

import android.content.Intent;

import com.altavel.adsdk.track.TrackSender;
import com.altavel.adsdk.utils.SdkLog;

import java.util.ArrayList;

/**
 * Task that launches an application by package name and reports the
 * launch to the given tracking URLs.
 */
class LaunchAppTask implements Runnable {
    final DownloadService service;
    final String packageName;
    final ArrayList reportList;

    LaunchAppTask(DownloadService service, String packageName, ArrayList reportList) {
        this.service = service;
        this.packageName = packageName;
        this.reportList = reportList;
    }

    @Override
    public void run() {
        // getLaunchIntentForPackage returns null when the package has no launcher activity: there
        // is nothing to open or report.
        Intent launch = service.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            SdkLog.d("no launcher activity in pkg:" + packageName);
            return;
        }
        // NEW_TASK is needed because the activity is started from a service.
        launch.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkLog.d("start app witch pkg:" + packageName);
        service.startActivity(launch);
        // Tracking is sent only after startActivity returns, so a failed launch is never reported.
        new TrackSender.Builder().setUrlList(reportList).setSendType(TrackSender.SEND_TYPE_DA).build().sendAll();
    }
}
