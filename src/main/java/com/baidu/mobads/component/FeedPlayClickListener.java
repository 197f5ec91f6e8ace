/*
 * Starts playback when clicked. The cover is always hidden. The view is marked playing, the ad's
 * video URL is played and a play_start event is reported only when both a play handler and ad data
 * are set.
 */
package com.baidu.mobads.component;

import android.view.View;

import com.baidu.mobads.stats.VideoEventReporter;

class FeedPlayClickListener implements View.OnClickListener {
    final FeedPortraitVideoView videoView;

    FeedPlayClickListener(FeedPortraitVideoView feedPortraitVideoView) {
        this.videoView = feedPortraitVideoView;
    }

    @Override
    public void onClick(View view) {
        this.videoView.hideCover();
        if (this.videoView.playHandler != null && this.videoView.adData != null) {
            this.videoView.playing = true;
            this.videoView.playHandler.play(this.videoView.adData.getVideoUrl());
            VideoEventReporter.sendEvent(this.videoView.context, "play_start", this.videoView.adData.getReportInfo());
        }
    }
}
