/*
 * Single callback that receives a list of URLs once they are loaded.
 */
package com.altavel.adsdk;

import java.util.ArrayList;

public interface UrlListCallback {
    void onUrlsLoaded(ArrayList<String> urls);
}
