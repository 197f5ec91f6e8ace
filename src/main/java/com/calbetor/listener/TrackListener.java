package com.calbetor.listener;

/**
 * Told when a tracking URL was sent.
 */
public interface TrackListener {
    void onTrackSuccess(String url);
}
