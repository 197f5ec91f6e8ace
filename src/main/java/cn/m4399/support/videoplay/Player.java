package cn.m4399.support.videoplay;

/**
 * A playing video, as its listener sees it.
 */
public interface Player {
    int getDuration();

    int getCurrentPosition();
}
