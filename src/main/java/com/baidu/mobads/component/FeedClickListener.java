/*
 * Passes a click on the feed video view to the view's ad data, and ignores the click while no ad
 * data is set.
 */
package com.baidu.mobads.component;

import android.view.View;

class FeedClickListener implements View.OnClickListener {
    final FeedPortraitVideoView videoView;

    FeedClickListener(FeedPortraitVideoView feedPortraitVideoView) {
        this.videoView = feedPortraitVideoView;
    }

    @Override
    public void onClick(View view) {
        if (this.videoView.adData != null) {
            this.videoView.adData.handleClick(view);
        }
    }
}
