package cn.m4399.ad.model.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.m4399.support.serialize.SerializableJSONArray;

/**
 * Sends the installation trackers that a download start kept for its package once that package
 * is installed.
 */
public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without data carry no package name and are ignored.
        if (intent.getData() == null) {
            return;
        }
        // For the data "package:com.example.game" this gives "com.example.game".
        String pkg = intent.getData().getSchemeSpecificPart();
        SerializableJSONArray trackers = SerializableJSONArray.fromPref(context, "m4399_admob_", pkg);
        if (trackers != null) {
            // The entry is removed before the trackers are sent, so a repeated broadcast does not
            // send them twice.
            context.getSharedPreferences("m4399_admob_", Context.MODE_PRIVATE).edit().remove(pkg).apply();
            AdEventTracker.multicast(trackers);
        }
    }
}
