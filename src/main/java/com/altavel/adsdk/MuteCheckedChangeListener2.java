/*
 * Toggles the interstitial's sound button: checked shows the mute asset and calls setMute on the
 * player, while unchecked shows the sound asset and calls setSysMute. Both images are loaded from
 * assets by file name on every change.
 */
package com.altavel.adsdk;

import android.widget.CompoundButton;

class MuteCheckedChangeListener2 implements CompoundButton.OnCheckedChangeListener{

    final InterstitialAdActivity activity;

    MuteCheckedChangeListener2(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            activity.soundButton.setBackground(ImageUtils.loadAssetDrawable(activity.context, "uniplayad_mute.png"));
            activity.videoPlayer.setMute();
        }else{
            activity.soundButton.setBackground(ImageUtils.loadAssetDrawable(activity.context, "uniplayad_sound.png"));
            activity.videoPlayer.setSysMute();
        }
    }
}
