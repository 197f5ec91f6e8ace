/*
 * Ties the network dialog to its activity's lifecycle: it tracks whether the activity is in the
 * foreground and retries auto-confirm on each resume.
 */
package cn.m4399.ad.control.ui;

import android.app.Activity;

import cn.m4399.support.DeviceInfo;
import cn.m4399.support.Logger;

class DialogLifecycleCallbacks extends LifecycleDispatcher.Callbacks {
    final NetworkConfirmDialog dialog;

    DialogLifecycleCallbacks(NetworkConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // While paused, autoConfirm does nothing even if Wi-Fi arrives.
        dialog.resumed = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dialog.resumed = true;
        Logger.debug("******: network type: %s, activity onResumed: %s, dialog showing: %s", DeviceInfo.getNetworkType(), dialog.resumed, dialog.isShowing());
        // Re-checks on every resume, because a connectivity broadcast that came while paused was
        // ignored.
        dialog.autoConfirm();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The dialog goes with its activity; its dismiss listener unregisters what show registered.
        dialog.dismiss();
    }
}
