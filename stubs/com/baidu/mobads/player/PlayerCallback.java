/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): told what its video player does.
 */
package com.baidu.mobads.player;

public interface PlayerCallback {
    void onPlayCompletion();

    void onPlayFailure();

    void onRenderingStart();
}
