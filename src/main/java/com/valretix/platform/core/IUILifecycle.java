package com.valretix.platform.core;

/**
 * The host activity's life, passed on to what a platform shows.
 */
public interface IUILifecycle {
    /**
     * Each method is called as the host activity goes through the matching lifecycle callback.
     */
    void onDestroy();

    void onResume();

    void onPause();
}
