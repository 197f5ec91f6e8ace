/*
 * Wraps one Android MediaPlayer. The setup calls turn its failures into MPlayerException, and
 * start, pause and the player's own completion are passed to the listener, with this object as the
 * Player. MediaPlayer's state rules still apply: data source, display and prepare come before
 * start, and nothing is usable after release.
 */
package cn.m4399.support.videoplay;

import android.media.MediaPlayer;

/**
 * Plays a video on a surface with the system's media player, and tells its listener.
 */
public class VideoPlayer implements Player, MediaPlayer.OnCompletionListener {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private PlayerListener listener;

    public VideoPlayer() {
        // Completion reaches onCompletion once playback ends; with looping on, MediaPlayer does
        // not report completion.
        mediaPlayer.setOnCompletionListener(this);
    }

    public void setDataSource(String url) throws MPlayerException {
        try {
            mediaPlayer.setDataSource(url);
        } catch (Exception e) {
            // Any exception, including an IllegalStateException from a wrong call order, becomes
            // an MPlayerException with the same message.
            throw new MPlayerException(e);
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void prepare() throws MPlayerException {
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            throw new MPlayerException(e);
        }
    }

    public void setDisplay(SurfaceHost host) {
        mediaPlayer.setDisplay(host.getHolder());
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void start() {
        mediaPlayer.start();
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void pause() {
        mediaPlayer.pause();
        if (listener != null) {
            listener.onPause(this);
        }
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    public void release() {
        // Clearing the listener first keeps any later callback from reaching it.
        listener = null;
        mediaPlayer.release();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onComplete(this);
        }
    }
}
