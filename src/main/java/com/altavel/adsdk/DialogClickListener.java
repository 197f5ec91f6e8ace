/*
 * Implements the dialog button click callback and keeps the InterstitialAdActivity.DialogListener
 * it was built with.
 */
package com.altavel.adsdk;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
   final InterstitialAdActivity.DialogListener dialogListener;

   DialogClickListener(InterstitialAdActivity.DialogListener dialogListener) {
      this.dialogListener = dialogListener;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
