/*
 * Counts down on the main thread, writing the seconds left into a text view once per second and
 * releasing the ad after the count passes zero. tick must be called once to start; each run then
 * ticks again until secondsLeft reaches -1.
 */
package cn.m4399.ad.display;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.m4399.ad.core.BaseAdView;

class CloseCountdown implements Runnable {

    private BaseAdView listener;
    private TextView textView;
    private int secondsLeft;
    private final String format;

    private Handler handler;

    CloseCountdown(BaseAdView listener, TextView textView, int delay, String textFormatter) {
        this.listener = listener;
        this.textView = textView;
        this.secondsLeft = delay;
        this.format = textFormatter;
        this.handler = new Handler(Looper.getMainLooper());
    }

    void tick() {
        textView.setText(String.format(format, secondsLeft));
        secondsLeft--;
        handler.postDelayed(this, 1000);
    }

    /**
     * Removes every pending post and drops references, so a later run only calls cancel again.
     */
    void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        secondsLeft = -1;
        textView = null;
        listener = null;
        handler = null;
    }

    @Override
    public void run() {
        // With delay 3 the text shows 3, 2, 1, 0, and release happens on the fifth step, about
        // four seconds after the first tick.
        if (secondsLeft > -1) {
            tick();
        } else {

            if (listener != null) {
                listener.release();
            }

            cancel();
        }
    }
}
