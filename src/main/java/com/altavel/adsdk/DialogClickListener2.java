package com.altavel.adsdk;

import android.content.DialogInterface;

/**
 * This dialog button listener does nothing, so a click only closes the dialog.
 */
class DialogClickListener2 implements DialogInterface.OnClickListener {
    final AdActivity.DialogHost dialogHost;

    DialogClickListener2(AdActivity.DialogHost dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
