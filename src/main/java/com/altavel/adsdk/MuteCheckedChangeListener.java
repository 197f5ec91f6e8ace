/*
 * Keeps the sound toggle's icon and the video player's mute state in step. When checked, it shows
 * the mute asset and calls setMute; when unchecked, it shows the sound asset and calls setSysMute.
 * The asset is loaded again from the activity's context on each change.
 */
package com.altavel.adsdk;

import android.widget.CompoundButton;

class MuteCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
   final InterstitialAdActivity activity;

   MuteCheckedChangeListener(InterstitialAdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (isChecked) {
         activity.soundButton.setBackground(ImageUtils.loadAssetDrawable(activity.context, "uniplayad_mute.png"));
         activity.videoPlayer.setMute();
      } else {
         activity.soundButton.setBackground(ImageUtils.loadAssetDrawable(activity.context, "uniplayad_sound.png"));
         activity.videoPlayer.setSysMute();
      }
   }
}
