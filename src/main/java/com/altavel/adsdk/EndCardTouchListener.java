/*
 * Copies the down and up positions of each end-card touch into the activity's shared touch fields;
 * other actions are ignored.
 */
package com.altavel.adsdk;

import android.view.MotionEvent;
import android.view.View;

class EndCardTouchListener implements View.OnTouchListener{
    final InterstitialAdActivity activity;

    EndCardTouchListener(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                activity.touchDownX = event.getX();
                activity.touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                activity.touchUpX = event.getX();
                activity.touchUpY = event.getY();
                break;
        }
        // Returning false leaves the touch unconsumed, so the view still receives it and can fire
        // its click.
        return false;
    }
}
