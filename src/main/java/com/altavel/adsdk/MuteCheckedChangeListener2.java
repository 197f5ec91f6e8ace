package com.altavel.adsdk;

import android.widget.CompoundButton;

class MuteCheckedChangeListener2 implements CompoundButton.OnCheckedChangeListener{

    final VideoAdActivity activity;

    MuteCheckedChangeListener2(VideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked mutes the player and shows the mute icon; unchecked calls setSysMute and shows
        // the sound icon.
        if(isChecked){
            activity.muteButton.setBackground(ImageUtils.loadAssetDrawable(activity.appContext, "uniplayad_mute.png"));
            activity.videoPlayer.setMute();
        }else{
            activity.muteButton.setBackground(ImageUtils.loadAssetDrawable(activity.appContext, "uniplayad_sound.png"));
            activity.videoPlayer.setSysMute();
        }
    }
}
