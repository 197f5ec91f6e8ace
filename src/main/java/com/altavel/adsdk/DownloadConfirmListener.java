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
        long[] ids = activity.getIntent().getExtras().getLongArray("ids");
        SdkLog.e(getClass().getName(), "ids-2:" + Arrays.toString(ids));
        for (long id : ids) {
            Intent i = new Intent(activity, DownloadService.class);
            i.putExtra("action", "b");
            i.putExtra("id", id);
            i.putExtra("isdown", true);
            activity.startService(i);
            try {
                if (!AdUtils.isServiceRunning(activity, DownloadService.class.getName())) {
                    Intent intent1 = new Intent(
                            activity.getApplicationContext(), DownloadService.class);
                    intent1.putExtra("action", "b");
                    intent1.putExtra("id", id);
                    intent1.putExtra("isdown", true);
                    activity
                            .startService(intent1);
                }
            } catch (Throwable ex) {
                Log.d(getClass().getName(), "start download err.", ex);
            }
        }
        if(!activity.isFinishing())
            activity.finish();
    }
}
