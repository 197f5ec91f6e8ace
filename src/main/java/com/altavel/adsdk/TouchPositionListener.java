/*
 * Stores the coordinates where a touch goes down and where it lifts in the activity's touch
 * fields. All other actions, such as moves, are ignored. Returning false lets the view keep
 * handling the event.
 */
package com.altavel.adsdk;

import android.view.MotionEvent;
import android.view.View;

class TouchPositionListener implements View.OnTouchListener {
   final InterstitialAdActivity activity;

   TouchPositionListener(InterstitialAdActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         activity.touchDownX = event.getX();
         activity.touchDownY = event.getY();
         break;
      case MotionEvent.ACTION_UP:
         activity.touchUpX = event.getX();
         activity.touchUpY = event.getY();
      }

      return false;
   }
}
