/*
 * On click, calls setSysMute on the activity's video player and hides the sound button with GONE
 * so it takes no space.
 */
package com.altavel.adsdk;

import android.view.View;

class SoundOffClickListener implements View.OnClickListener {
   final InterstitialAdActivity activity;

   SoundOffClickListener(InterstitialAdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.videoPlayer.setSysMute();
      activity.soundButton.setVisibility(View.GONE);
   }
}
