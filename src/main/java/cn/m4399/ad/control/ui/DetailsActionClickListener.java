/*
 * Click handler that passes the details screen to its material's onAdAction.
 */
package cn.m4399.ad.control.ui;

import android.view.View;

class DetailsActionClickListener implements View.OnClickListener {
    final AndroidGameDetails details;

    DetailsActionClickListener(AndroidGameDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        details.material.onAdAction(details);
    }
}
