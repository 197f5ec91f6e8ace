/*
 * Closes the activity on an end-card click, then runs its closeCallback if one is set; close runs
 * first either way.
 */
package com.altavel.adsdk;

import android.view.View;

class EndCardClickListener implements View.OnClickListener{
    final InterstitialAdActivity activity;

    EndCardClickListener(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.close();
        if(activity.closeCallback!=null){
            activity.closeCallback.onClose();
        }

    }
}
