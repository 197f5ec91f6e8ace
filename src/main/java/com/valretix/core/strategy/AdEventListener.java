package com.valretix.core.strategy;

/**
 * Told a platform's events.
 */
public interface AdEventListener {
    /**
     * Each AdEvent arrives here. Its type tells which extra it carries.
     */
    void onEvent(AdEvent event);
}
