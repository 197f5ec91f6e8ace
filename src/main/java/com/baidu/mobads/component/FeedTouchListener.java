/*
 * Consumes every touch by returning true, so the view's own touch handling, including click
 * detection, never runs.
 */
package com.baidu.mobads.component;

import android.view.MotionEvent;
import android.view.View;

class FeedTouchListener implements View.OnTouchListener {
    final FeedPortraitVideoView videoView;

    FeedTouchListener(FeedPortraitVideoView feedPortraitVideoView) {
        this.videoView = feedPortraitVideoView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
