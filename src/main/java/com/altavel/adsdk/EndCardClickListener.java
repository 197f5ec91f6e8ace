package com.altavel.adsdk;

import android.view.View;

class EndCardClickListener implements View.OnClickListener{
    final VideoAdActivity activity;

    EndCardClickListener(VideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Unlike CloseClickListener, this one also notifies closeCallback when it is set.
        activity.handleClose();
        if(activity.closeCallback!=null){
            activity.closeCallback.onClose();
        }

    }
}
