package com.valretix.common.utils;

import android.content.Context;

import java.io.InputStream;

/**
 * The app's assets.
 */
public class Utils {
    /** @return Whether the app's assets hold the file. */
    public static boolean existsAssets(Context context, String path) {
        // Opening the file is the check: a missing file throws and gives false. The stream is
        // closed in either case.
        try (InputStream in = context.getAssets().open(path)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }
}
