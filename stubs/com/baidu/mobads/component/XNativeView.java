/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): the view a native ad's video plays in.
 */
package com.baidu.mobads.component;

import android.content.Context;
import android.widget.FrameLayout;

public class XNativeView extends FrameLayout {
    private final NativeVideoView video;

    public XNativeView(Context context) {
        super(context);
        video = new NativeVideoView(context);
        addView(video);
    }

    public NativeVideoView getVideo() {
        return video;
    }

    /** Plays this view's video, the only one playing. */
    public void play() {
        NativeViewManager.getInstance().pauseOthers(this);
        video.play();
    }

    public void stopVideo() {
        if (video.isPlaying()) {
            video.resetControls();
        }
    }

    public void resetVideo() {
        video.reset();
    }
}
