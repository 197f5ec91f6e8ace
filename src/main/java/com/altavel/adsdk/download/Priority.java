package com.altavel.adsdk.download;

/**
 * How soon a download runs: higher ones are taken first.
 */
public enum Priority {
    /**
     * The order matters: downloads compare by it, so HIGH runs before NORMAL, and NORMAL before
     * LOW.
     */
    LOW, NORMAL, HIGH
}
