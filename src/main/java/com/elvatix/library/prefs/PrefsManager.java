/*
 * Wraps a named private SharedPreferences file of the union's context and forwards each read and
 * listener call to it unchanged. It adds getSerializable for values stored as Base64 text of
 * Java-serialized objects. get() builds a fresh wrapper on each call, so callers share the
 * underlying file but not the wrapper, and AdUnionSdk's context must be available before get() is
 * called. Writes go through the editor that openEditor() or edit() returns, which wraps
 * prefs.edit().
 */
package com.elvatix.library.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.elvatix.adunion.core.AdUnionSdk;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * The union's preference files, by name, which also keep Serializable values.
 */
public class PrefsManager implements SerializableSharedPreferences {
    private final SharedPreferences prefs;

    private PrefsManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsManager get(String name) {
        return new PrefsManager(AdUnionSdk.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public SerializableEditor openEditor() {
        return new SerializableEditorImpl(prefs.edit());
    }

    /**
     * @return The value kept under the key, or defValue where there is none or it can't be read.
     */
    @Override
    public Serializable getSerializable(String key, @Nullable Serializable defValue) {
        // Only string values are decoded, and a value stored under another type makes getString
        // throw ClassCastException here, outside the try, so it reaches the caller rather than
        // returning defValue.
        String text = prefs.getString(key, null);
        if (text == null) {
            return defValue;
        }
        try {
            // Base64 NO_WRAP decoding comes first, then Java deserialization, and bad Base64, a
            // truncated stream or an unknown class all fall to the catch and yield defValue.
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return (Serializable) in.readObject();
            } finally {
                // Closing in finally releases the stream whether readObject returns or throws.
                in.close();
            }
        } catch (Exception e) {
            return defValue;
        }
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public String getString(String key, @Nullable String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public SerializableEditor edit() {
        return openEditor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
