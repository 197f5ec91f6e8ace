/*
 * Reads the last known location once into a static JSON object for ad requests. Nothing is
 * requested anew, so a device with no cached fix gives an empty object.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;

/**
 * The device's last known location for the ad requests (empty without the location permission or
 * a fix).
 */
public class LocationHelper {
    /**
     * Starts empty so it can be read before initLocation runs.
     */
    public static JSONObject locationJson = new JSONObject();

    public static void initLocation(Context context) {
        try {
            JSONObject geo = new JSONObject();
            // Only the coarse permission is checked.
            if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Only enabled providers are tried, and the first one holding a cached fix wins.
                for (String provider : lm.getProviders(true)) {
                    Location location = lm.getLastKnownLocation(provider);
                    if (location != null) {
                        geo.put("lat", location.getLatitude()).put("lon", location.getLongitude());
                        break;
                    }
                }
            }
            // Assigned only when fully built, so a reader never sees a half-filled object.
            locationJson = geo;
        } catch (Exception e) {
            // A missing location service or a thrown SecurityException also gives an empty object.
            locationJson = new JSONObject();
        }
    }
}
