package com.altavel.adsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Asks whether downloads paused off Wi-Fi ("ids") go on over the mobile network or stop.
 */
public class NetworkChangeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back or an outside tap cannot close it without a choice; both
        // listeners get this activity.
        new AlertDialog.Builder(this)
                .setMessage("You are not on Wi-Fi. Go on downloading over the mobile network?")
                .setPositiveButton("Continue", new DownloadConfirmListener(this))
                .setNegativeButton("Quit", new DismissListener(this))
                .setCancelable(false)
                .show();
    }
}
