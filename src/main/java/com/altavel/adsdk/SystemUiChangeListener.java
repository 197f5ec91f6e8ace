/*
 * Whenever the system bars become fully visible, schedules hideTask on the given handler two
 * seconds later; other visibility values schedule nothing.
 */
package com.altavel.adsdk;

import android.os.Handler;
import android.view.View;

class SystemUiChangeListener implements View.OnSystemUiVisibilityChangeListener {
    final AdActivity activity;
    final Handler handler;
    final Runnable hideTask;

    SystemUiChangeListener(AdActivity activity, Handler handler, Runnable hideTask) {
        this.activity = activity;
        this.handler = handler;
        this.hideTask = hideTask;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            this.handler.postDelayed(this.hideTask, 2000L);
        }

    }
}
