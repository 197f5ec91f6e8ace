package com.altavel.adsdk;

import android.view.MotionEvent;
import android.view.View;

class TouchPositionListener2 implements View.OnTouchListener{
    final VideoAdActivity activity;

    TouchPositionListener2(VideoAdActivity activity) {
        this.activity = activity;
    }

    /**
     * Only records the down and up coordinates on the activity for later use.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                activity.downX = event.getX();
                activity.downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                activity.upX = event.getX();
                activity.upY = event.getY();
                break;
        }
        // Returns false so the touch still reaches the view's own click and scroll handling.
        return false;
    }
}
