/*
 * Click handler whose only effect is calling the video player's closePlayer method.
 */
package cn.m4399.ad.control.ui;

import android.view.View;

class VideoPlayClickListener implements View.OnClickListener {
    final NormalVideoPlayer player;

    VideoPlayClickListener(NormalVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        player.closePlayer();
    }
}
