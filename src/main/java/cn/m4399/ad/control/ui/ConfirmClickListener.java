/*
 * Confirm button handler. It dismisses the dialog, running its dismiss cleanup, then reports
 * BUTTON_POSITIVE to the caller's listener, as autoConfirm does.
 */
package cn.m4399.ad.control.ui;

import android.content.DialogInterface;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final NetworkConfirmDialog dialog;

    ConfirmClickListener(NetworkConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
