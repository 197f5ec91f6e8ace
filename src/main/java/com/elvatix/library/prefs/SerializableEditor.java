/*
 * An editor that also takes Serializable values and returns itself so calls can be chained.
 */
package com.elvatix.library.prefs;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * <b>note</b> SerializableEditor
 */

public interface SerializableEditor extends SharedPreferences.Editor {
    SerializableEditor putSerializable(String key, @Nullable Serializable value);
}
