/*
 * On click, calls setSysMute on the player and hides the sound button, so it cannot be clicked
 * again until it is shown.
 */
package com.altavel.adsdk;

import android.view.View;

class SoundOffClickListener2 implements View.OnClickListener {
    final InterstitialAdActivity activity;

    SoundOffClickListener2(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.videoPlayer.setSysMute();
        activity.soundButton.setVisibility(View.GONE);
    }
}
