/*
 * Click handler that routes a tap to the details screen's onBackPressed.
 */
package cn.m4399.ad.control.ui;

import android.view.View;

class DetailsBackClickListener implements View.OnClickListener {
    final AndroidGameDetails details;

    DetailsBackClickListener(AndroidGameDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        details.onBackPressed();
    }
}
