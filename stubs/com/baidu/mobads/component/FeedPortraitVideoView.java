/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): a feed's portrait video view: its cover, its ad data,
 * the player that plays it (playHandler, telling its callback), and its listener. A tap on the view
 * opens the ad; the play control starts the video.
 */
package com.baidu.mobads.component;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.player.PlayerCallback;

public class FeedPortraitVideoView extends FrameLayout {
    /** The feed ad the view shows. */
    public interface AdData {
        void handleClick(View view);

        String getVideoUrl();

        Object getReportInfo();

        void recordImpression(View view);
    }

    /** Told what the video does. */
    public interface Listener {
        void playCompletion();

        void playFailure();

        void renderingStart();
    }

    /** Plays a video and tells the player's callback. */
    public static class PlayHandler {
        public String playing;
        final PlayerCallback callback;

        PlayHandler(PlayerCallback callback) {
            this.callback = callback;
        }

        public void play(String url) {
            playing = url;
        }
    }

    /** The view's debug log. */
    public static class Logger {
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }
    }

    AdData adData;
    final PlayHandler playHandler = new PlayHandler(new FeedPlayerListener(this));
    boolean playing;
    boolean rendered;
    final Context context;
    final Logger logger = new Logger();
    Listener listener;
    final View cover;
    final View playButton;

    public FeedPortraitVideoView(Context context) {
        super(context);
        this.context = context;
        cover = new View(context);
        playButton = new View(context);
        addView(cover);
        addView(playButton);
        setOnClickListener(new FeedClickListener(this));
        playButton.setOnClickListener(new FeedPlayClickListener(this));
        cover.setOnTouchListener(new FeedTouchListener(this));
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public PlayHandler getPlayHandler() {
        return playHandler;
    }

    public View getPlayButton() {
        return playButton;
    }

    public boolean isPlaying() {
        return playing;
    }

    void hideCover() {
        cover.setVisibility(GONE);
    }

    void resetView() {
        cover.setVisibility(VISIBLE);
    }
}
