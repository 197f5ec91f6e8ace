/*
 * Each time it runs, it calls updateProgress on the given NativeVideoView.
 */
package com.baidu.mobads.component;

class NativeVideoTask implements Runnable {
    final NativeVideoView videoView;

    NativeVideoTask(NativeVideoView nativeVideoView) {
        this.videoView = nativeVideoView;
    }

    @Override
    public void run() {
        this.videoView.updateProgress();
    }
}
