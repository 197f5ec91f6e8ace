/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): a native ad's video view: its state, position and
 * controls; a tap plays it or, while it plays, hands it back to its paused controls.
 */
package com.baidu.mobads.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class NativeVideoView extends FrameLayout {
    public enum State {
        IDLE, PREPARED, STARTED, PAUSED, PLAYBACKCOMPLETED
    }

    /** Told when the video pauses and where it is. */
    public interface Listener {
        void onPaused();

        void onPositionUpdate(int position);
    }

    Listener listener;
    private State state = State.IDLE;
    private int position;
    private final Handler progress = new Handler(Looper.getMainLooper());

    public NativeVideoView(Context context) {
        super(context);
        setOnClickListener(new NativeVideoClickListener(this));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    boolean isPlaying() {
        return state == State.STARTED;
    }

    void play() {
        state = State.STARTED;
        progress.postDelayed(new NativeVideoTask(this), 1000);
    }

    /** The controls back to paused: playback stops where it is. */
    void resetControls() {
        state = State.PAUSED;
        progress.removeCallbacksAndMessages(null);
    }

    /** Back to the start, not playing. */
    void reset() {
        resetControls();
        state = State.IDLE;
        position = 0;
    }

    int getCurrentPosition() {
        return position;
    }

    void updateProgress() {
        if (isPlaying()) {
            position += 1000;
            if (listener != null) {
                listener.onPositionUpdate(position);
            }
            progress.postDelayed(new NativeVideoTask(this), 1000);
        }
    }
}
