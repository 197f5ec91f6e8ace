/*
 * Click handler bound to one screenshot index, fixed at construction; a tap asks the details
 * screen to show the screenshot at that position.
 */
package cn.m4399.ad.control.ui;

import android.view.View;

class DetailsPositionClickListener implements View.OnClickListener {
    final AndroidGameDetails details;
    final int position;

    DetailsPositionClickListener(AndroidGameDetails details, int position) {
        this.details = details;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        details.showScreenshot(position);
    }
}
