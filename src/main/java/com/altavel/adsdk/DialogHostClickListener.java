/*
 * Holds an AdActivity.DialogHost reference for a dialog click listener whose onClick takes no
 * action for any button.
 */
package com.altavel.adsdk;

import android.content.DialogInterface;

class DialogHostClickListener implements DialogInterface.OnClickListener {
    final AdActivity.DialogHost dialogHost;

    DialogHostClickListener(AdActivity.DialogHost dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
