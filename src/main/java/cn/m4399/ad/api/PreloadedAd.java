package cn.m4399.ad.api;

import android.app.Activity;

/**
 * An ad whose material is loaded, ready to show.
 */
public interface PreloadedAd {
    /**
     * listener may be null: BaseAdView checks it before every call.
     */
    void show(Activity activity, AdListener listener);

    void destroy();
}
