/*
 * Releases the dialog ad when its dialog is cancelled, for example by the back key.
 */
package cn.m4399.ad.display;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final DialogAdView dialogAd;

    DialogCancelListener(DialogAdView dialogAd) {
        this.dialogAd = dialogAd;
    }

    @Override
    public void onCancel(DialogInterface di) {
        dialogAd.release();
    }
}
