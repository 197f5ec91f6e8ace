package com.baidu.mobads.component;

import android.media.MediaPlayer;

/**
 * 视频播放进度回调接口
 */
public interface MediaPlayerListener {
    /**
     * 开始播放
     */
    void onStart();

    /**
     * 播放进度更新
     */
    void onProgress(int position);

    /**
     * 播放初始化完成
     */
    void onPrepared(MediaPlayer player);


    /**
     * 播放错误
     */
    void onError(MediaPlayer player, int what, int extra);

    /**
     * 播放暂停
     */
    void onPause();

    /**
     * 播放定位
     */
    void onSeek(int position);

    /**
     * 播放结束
     */
    void onCompletion(MediaPlayer mediaPlayer);

    /**
     * 重新开始播放
     */
    void onResume();

    /**
     * 播放Buffer回调
     */
    void onBufferingUpdate(int percent);

    /**
     * 播放信息回调
     */
    void onInfo(MediaPlayer mediaPlayer);

    /**
     * 停止播放
     */
    void onStop();

    /**
     * 释放播放器
     */
    void onRelease();

    /**
     * 重新播放
     */
    void onReset();

    /**
     * 销毁播放器
     */
    void onDestroy();
}
