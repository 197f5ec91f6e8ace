/*
 * Cancel button handler. It dismisses the dialog first, which runs its dismiss cleanup, then
 * reports BUTTON_NEUTRAL to the caller's listener.
 */
package cn.m4399.ad.control.ui;

import android.content.DialogInterface;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final NetworkConfirmDialog dialog;

    CancelClickListener(NetworkConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
}
