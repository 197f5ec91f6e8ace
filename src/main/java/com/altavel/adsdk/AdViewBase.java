package com.altavel.adsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The content that InterstitialAdActivity shows: its view, how it is laid out, and what happens
 * when it hides.
 */
public abstract class AdViewBase {
    /**
     * Called once per InterstitialAdActivity creation; if the view already has a parent, it is
     * detached from that parent there before it is added.
     */
    public abstract View createView(Activity activity);

    public abstract void load();

    /**
     * Only close() calls this; dismiss() drops the content without it.
     */
    public void onHide() {
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }
}
