/*
 * Self-reposting one-second tick. While seconds remain it shows the timer, decrements and reposts;
 * at zero it calls onTimerFinished once. Starting from 3, that finish comes three seconds after
 * the first run.
 */
package cn.m4399.ad.control.ui;

class CountdownRunnable implements Runnable {
    final NormalVideoPlayer.CountdownTimer countdown;

    CountdownRunnable(NormalVideoPlayer.CountdownTimer cdt) {
        this.countdown = cdt;
    }

    @Override
    public void run() {
        if (countdown.remainingSeconds > 0) {
            countdown.showTimerView();
            countdown.remainingSeconds--;
            countdown.handler.postDelayed(this, 1000);
        } else if (countdown.remainingSeconds == 0) {
            countdown.onTimerFinished();
        }
    }
}
