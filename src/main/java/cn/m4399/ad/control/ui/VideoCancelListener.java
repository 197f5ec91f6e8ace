/*
 * When the dialog it is attached to is cancelled, the video player's onResume runs again.
 */
package cn.m4399.ad.control.ui;

import android.content.DialogInterface;

class VideoCancelListener implements DialogInterface.OnCancelListener {
    final NormalVideoPlayer player;

    VideoCancelListener(NormalVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        player.onResume();
    }
}
