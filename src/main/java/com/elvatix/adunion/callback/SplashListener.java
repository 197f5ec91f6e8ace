/*
 * Callbacks for a splash ad: its view arrives ready to attach, then show, click or failure events
 * follow.
 */
package com.elvatix.adunion.callback;

import android.view.View;

public interface SplashListener {

    void onAdViewReady(View adView);

    void onAdShow();

    void onAdFailed(String errorMsg);

    void onAdClick();
}
