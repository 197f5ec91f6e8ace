package com.altavel.adsdk;

import android.annotation.TargetApi;
import android.view.View;

class LowProfileRunnable implements Runnable {
    final AdActivity activity;

    LowProfileRunnable(AdActivity activity) {
        this.activity = activity;
    }

    /**
     * TargetApi only silences the lint check; the call still needs API 11 or higher at run time.
     */
    @Override
    @TargetApi(11)
    public void run() {
        // Dims the system bars.
        this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
}
