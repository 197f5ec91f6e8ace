package cn.m4399.ad.control.ui;

/**
 * Plays a rewarded video in portrait.
 */
public class VideoPortActivity extends VideoLandActivity {
    @Override
    protected boolean isLandscape() {
        return false;
    }
}
