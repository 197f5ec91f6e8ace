/*
 * Click handler that dismisses the player's quit dialog when one exists, skipping null, then calls
 * the player's onResume.
 */
package cn.m4399.ad.control.ui;

import android.view.View;

class VideoCloseClickListener implements View.OnClickListener {
    final NormalVideoPlayer player;

    VideoCloseClickListener(NormalVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        if (player.quitDialog != null) player.quitDialog.dismiss();
        player.onResume();
    }
}
