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
    /**
     * Set only once the video is prepared; until then setMute and setSysMute do nothing.
     */
    private MediaPlayer player;

    VideoPlayerView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Plays the file; tells when it starts and when it ends. */
    void play(String path, final Runnable onStart, final Runnable onEnd) {
        // The listeners go in before setVideoPath, so the prepare and the completion that follow
        // it reach them.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                videoView.start();
                onStart.run();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onEnd.run();
            }
        });
        videoView.setVideoPath(path);
    }

    /**
     * Silences this player only; the device's volume is left as it is.
     */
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
