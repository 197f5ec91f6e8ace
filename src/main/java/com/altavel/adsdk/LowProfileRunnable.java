package com.altavel.adsdk;

import android.annotation.TargetApi;

class LowProfileRunnable implements Runnable {
    final AdActivity activity;

    LowProfileRunnable(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(11)
    public void run() {
        // A value of 1 is View.SYSTEM_UI_FLAG_LOW_PROFILE, which dims the system bars.
        this.activity.getWindow().getDecorView().setSystemUiVisibility(1);
    }
}
