/*
 * Hosts a NormalVideoPlayer, which sets the content view itself; isLandscape picks its layout
 * orientation and is overridden for portrait.
 */
package cn.m4399.ad.control.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plays a rewarded video in landscape.
 */
public class VideoLandActivity extends Activity {
    private NormalVideoPlayer player;

    protected boolean isLandscape() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new NormalVideoPlayer(this, isLandscape());
    }

    @Override
    public void onBackPressed() {
        if (!player.handleBack()) {
            super.onBackPressed();
        }
    }
}
