package com.calbetor.notch.core;

/**
 * Told the screen's notch once the window knows it.
 */
public interface NotchPropertyCallback {
    void onNotchChanged(NotchProperty notchProperty);
}
