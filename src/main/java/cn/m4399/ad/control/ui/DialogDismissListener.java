/*
 * Dismiss cleanup for the network dialog. It removes the lifecycle callbacks and the connectivity
 * receiver that show registered, using the same application context the receiver was registered
 * on.
 */
package cn.m4399.ad.control.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final NetworkConfirmDialog dialog;

    DialogDismissListener(NetworkConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LifecycleDispatcher.unregister(this.dialog.activity, this.dialog.lifecycleCallbacks);
        this.dialog.activity.getApplicationContext().unregisterReceiver(this.dialog.networkReceiver);
    }
}
