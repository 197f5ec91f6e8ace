/*
 * Callbacks for a banner ad: its view arrives ready to attach, then show, click, close or failure
 * events follow.
 */
package com.elvatix.adunion.callback;

import android.view.View;

public interface BannerListener {

    void onAdViewReady(View adView);

    void onAdShow();

    void onAdFailed(String errorMsg);

    void onAdClick();

    void onAdClose();
}
