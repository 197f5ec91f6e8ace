package com.altavel.adsdk;

import android.view.View;

class SoundOffClickListener2 implements View.OnClickListener {
    final VideoAdActivity activity;

    SoundOffClickListener2(VideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // After this the mute button is hidden, so the sound cannot be changed again from it.
        activity.videoPlayer.setSysMute();
        activity.muteButton.setVisibility(View.GONE);
    }
}
