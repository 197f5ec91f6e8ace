/*
 * Persists PlatformData objects as serialized values in the "adpos" preferences, under the same
 * keys PlatformDataStore uses in memory.
 */
package com.elvatix.adunion.core.data;

import com.elvatix.library.prefs.PrefsManager;

/**
 * <b>note</b> 储存缓存的PlatformData
 */

class PlatformDataCache {
    private static final String PREFS_NAME = "adpos";

    private PlatformDataCache() {
    }


    public static PlatformData getData(String key) {
        return (PlatformData) PrefsManager.get(PREFS_NAME).getSerializable(key, null);
    }

    public static void clearData() {
        PrefsManager.get(PREFS_NAME).openEditor().clear().apply();
    }

    public static void saveData(String key, PlatformData newData) {
        // A null value is ignored here, so it never deletes an existing entry.
        if (newData == null) return;
        PrefsManager.get(PREFS_NAME).openEditor().putSerializable(key, newData).apply();
    }

}
