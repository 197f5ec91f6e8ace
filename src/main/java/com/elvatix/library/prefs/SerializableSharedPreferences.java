/*
 * Preferences that can read back Serializable values; PlatformDataCache reads through
 * getSerializable and passes null as the default.
 */
package com.elvatix.library.prefs;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * <b>note</b> SerializableSharedPreferences
 */

public interface SerializableSharedPreferences extends SharedPreferences {
    Serializable getSerializable(String key, @Nullable Serializable defValue);
}
