package com.altavel.adsdk;

import java.util.ArrayList;

/**
 * The part's shared settings and state: debug logging (switched by the server), the full-screen
 * flag of interstitials (0 = full screen), the impression URLs already shown and the click URLs
 * of the last page, and the SDK build number.
 */
public class AdConstants {
    public static boolean debugEnabled;
    /**
     * This starts at 1, so interstitials are not full screen until it is set to 0.
     */
    public static int videoInterstitialFull = 1;
    public static ArrayList<String> shownImpressionUrls = new ArrayList<String>();
    public static ArrayList<String> lastClickUrls = new ArrayList<String>();
    public static int SDK_BUILD_NUMBER = 38;
    /** The app info's flag that this app runs the SDK. */
    public static final String KEY_APP_INFO_FLAG = "sdk";
}
