/*
 * Posted task that sets the countdown timer view GONE, so it stops taking space in the layout.
 */
package cn.m4399.ad.control.ui;

import android.view.View;

class HideViewRunnable implements Runnable {
    final NormalVideoPlayer.CountdownTimer countdown;

    HideViewRunnable(NormalVideoPlayer.CountdownTimer countdown) {
        this.countdown = countdown;
    }

    @Override
    public void run() {
        countdown.timerView.setVisibility(View.GONE);
    }
}
