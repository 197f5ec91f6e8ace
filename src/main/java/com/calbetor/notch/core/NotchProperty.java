package com.calbetor.notch.core;

/**
 * The screen's notch: its height in pixels, 0 without one.
 */
public class NotchProperty {
    /**
     * Fixed once built; a changed notch comes as a new NotchProperty.
     */
    private final int notchHeight;

    public NotchProperty(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    public int getNotchHeight() {
        return notchHeight;
    }
}
