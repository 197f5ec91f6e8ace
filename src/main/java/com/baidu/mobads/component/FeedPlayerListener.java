/*
 * Receives player callbacks and keeps the FeedPortraitVideoView's state in step. Completion and
 * failure both clear the playing flag, reset the view, notify the view's listener if one is set,
 * and report play_completion or play_error. Both reports need adData to be set. Rendering start
 * notifies the listener, hides the cover and records the ad impression.
 */
package com.baidu.mobads.component;

import com.baidu.mobads.player.PlayerCallback;
import com.baidu.mobads.stats.VideoEventReporter;

class FeedPlayerListener implements PlayerCallback {
    final FeedPortraitVideoView videoView;

    FeedPlayerListener(FeedPortraitVideoView feedPortraitVideoView) {
        this.videoView = feedPortraitVideoView;
    }

    @Override
    public void onPlayCompletion() {
        this.videoView.playing = false;
        this.videoView.logger.debug("FeedPortraitVideoView", "playCompletion");
        this.videoView.resetView();
        if (this.videoView.listener != null) {
            this.videoView.listener.playCompletion();
        }
        VideoEventReporter.sendEvent(this.videoView.context, "play_completion", this.videoView.adData.getReportInfo());
    }

    @Override
    public void onPlayFailure() {
        this.videoView.playing = false;
        this.videoView.resetView();
        this.videoView.logger.debug("FeedPortraitVideoView", "playFailure");
        if (this.videoView.listener != null) {
            this.videoView.listener.playFailure();
        }
        VideoEventReporter.sendEvent(this.videoView.context, "play_error", this.videoView.adData.getReportInfo());
    }

    @Override
    public void onRenderingStart() {
        if (this.videoView.listener != null) {
            this.videoView.listener.renderingStart();
        }
        this.videoView.hideCover();
        // The impression is recorded only for the first render that has ad data. Nothing here
        // clears rendered, so later render starts do not record it again.
        if (!(this.videoView.adData == null || this.videoView.rendered)) {
            this.videoView.rendered = true;
            this.videoView.adData.recordImpression(this.videoView);
        }
        this.videoView.logger.debug("FeedPortraitVideoView", "renderingStart");
    }
}
