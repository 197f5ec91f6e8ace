/*
 * Switches playback on click. While playing, and only if a listener is set, it reports the pause,
 * resets the controls and reports the current position. Otherwise it calls play.
 */
package com.baidu.mobads.component;

import android.view.View;

class NativeVideoClickListener implements View.OnClickListener {
    final NativeVideoView videoView;

    NativeVideoClickListener(NativeVideoView nativeVideoView) {
        this.videoView = nativeVideoView;
    }

    @Override
    public void onClick(View view) {
        if (this.videoView.isPlaying()) {
            if (this.videoView.listener != null) {
                this.videoView.listener.onPaused();
                this.videoView.resetControls();
                this.videoView.listener.onPositionUpdate(this.videoView.getCurrentPosition());
            }
        } else {
            this.videoView.play();
        }
    }
}
