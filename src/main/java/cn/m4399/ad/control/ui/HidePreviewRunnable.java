/*
 * Posted task that looks up the video preview view in the player's root view and sets it GONE,
 * removing it from the layout.
 */
package cn.m4399.ad.control.ui;

import android.view.View;

import cn.m4399.support.ResourceUtils;

class HidePreviewRunnable implements Runnable {
    final NormalVideoPlayer player;

    HidePreviewRunnable(NormalVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.rootView.findViewById(ResourceUtils.getIdId("m4399ad_id_video_preview"))
                .setVisibility(View.GONE);
    }
}
