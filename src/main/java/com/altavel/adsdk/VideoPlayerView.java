package com.altavel.adsdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A video ad's player: the video, muted or with the device's sound.
 */
class VideoPlayerView extends FrameLayout {
    final VideoView videoView;
    private MediaPlayer player;

    VideoPlayerView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
            }
        });
    }

    void setMute() {
        if (player != null) {
            player.setVolume(0f, 0f);
        }
    }

    /** Plays with the device's own volume. */
    void setSysMute() {
        if (player != null) {
            player.setVolume(1f, 1f);
        }
    }
}
