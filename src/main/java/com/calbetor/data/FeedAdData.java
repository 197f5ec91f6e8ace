package com.calbetor.data;

import com.calbetor.widget.MonitorView;

import java.util.ArrayList;

/**
 * A feed ad as the host shows it.
 */
public interface FeedAdData {
    String getTitle();

    String getDescription();

    String getBrandName();

    /** The view to show the ad in: it reports the impression and the click. */
    MonitorView getAdView();

    ArrayList<String> getImageList();

    String getFirstImageUrl();

    /** @return 1 for one image, 2 for the three-image layout. */
    int resolveLayoutType();
}
