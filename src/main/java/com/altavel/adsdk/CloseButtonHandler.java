/*
 * Adds the activity's close button to the top-left of its root layout when a message with what 0
 * arrives, sizing it from screen density. Whether adding succeeds or throws, the static
 * AdActivity.closeButtonAdded flag ends up true.
 */
package com.altavel.adsdk;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;

class CloseButtonHandler extends Handler {
    final AdActivity activity;

    CloseButtonHandler(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Any other message code does nothing beyond the base handler call.
        if (msg.what == 0) {
            try {
                float density = this.activity.getResources().getDisplayMetrics().density;

                // The button is 50dp square. At density 2.0 that is 100 pixels. Only the left and
                // top margins of 15 and 25 raw pixels are set.
                int buttonSize = (int) (50.0 * density);

                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(buttonSize,
                        buttonSize, Gravity.TOP | Gravity.LEFT);
                closeParams.setMargins(15, 25, 0, 0);
                this.activity.rootLayout.addView(this.activity.closeButton, closeParams);
                this.activity.rootLayout.requestLayout();
            } catch (Exception e) {

            } finally {
                // This sits in finally, so the flag is set even when addView or the density lookup
                // threw and the exception was ignored.
                AdActivity.closeButtonAdded = true;
            }

        }
    }
}
