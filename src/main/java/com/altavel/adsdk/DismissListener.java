/*
 * Dialog button handler that closes its NetworkChangeActivity unless it is already finishing.
 */
package com.altavel.adsdk;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener{
    final NetworkChangeActivity activity;

    DismissListener(NetworkChangeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(!activity.isFinishing())
            activity.finish();
    }
}
