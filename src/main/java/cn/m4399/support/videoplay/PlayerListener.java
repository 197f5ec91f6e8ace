package cn.m4399.support.videoplay;

/**
 * Told when a video starts, pauses and completes.
 */
public interface PlayerListener {
    void onStart(Player player);

    void onPause(Player player);

    void onComplete(Player player);
}
