package com.altavel.adsdk;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing.
 */
class DialogCancelListener implements DialogInterface.OnClickListener{
    final InterstitialAdActivity.DialogListener owner;

    DialogCancelListener(InterstitialAdActivity.DialogListener owner) {
        this.owner = owner;
    }

    /**
     * The dialog just closes; the owner reference is kept but never used here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Intentionally no action
    }
}
