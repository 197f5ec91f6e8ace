/*
 * Wraps a platform editor. putSerializable turns the object into Base64 text of its Java
 * serialized form and stores it as a string. Every other call goes straight to the wrapped editor
 * and returns this wrapper, so a chain can mix plain and Serializable puts. Nothing is written
 * until commit or apply.
 */
package com.elvatix.library.prefs;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;

/**
 * Writes Serializable values as Base64 text of their serialized form; the rest is the plain
 * editor's.
 */
class SerializableEditorImpl implements SerializableEditor {
    private final SharedPreferences.Editor editor;

    SerializableEditorImpl(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public SerializableEditor putSerializable(String key, @Nullable Serializable value) {
        // A null value removes the key instead of storing anything.
        if (value == null) {
            editor.remove(key);
            return this;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffer; without it the byte array could be
            // incomplete.
            out.close();
            // NO_WRAP keeps the Base64 text on one line with no line breaks inserted.
            editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            // A failure here, for example an object in the graph that is not Serializable, becomes
            // an unchecked exception, which callers such as PlatformDataCache.saveData do not
            // catch.
            throw new IllegalArgumentException("Not serializable: " + key, e);
        }
        return this;
    }

    /**
     * Returning this rather than the wrapped editor's result keeps putSerializable available
     * further along the chain.
     */
    @Override
    public SerializableEditor putString(String key, @Nullable String value) {
        editor.putString(key, value);
        return this;
    }

    @Override
    public SerializableEditor putStringSet(String key, @Nullable Set<String> values) {
        editor.putStringSet(key, values);
        return this;
    }

    @Override
    public SerializableEditor putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    @Override
    public SerializableEditor putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    @Override
    public SerializableEditor putFloat(String key, float value) {
        editor.putFloat(key, value);
        return this;
    }

    @Override
    public SerializableEditor putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    @Override
    public SerializableEditor remove(String key) {
        editor.remove(key);
        return this;
    }

    @Override
    public SerializableEditor clear() {
        editor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        // commit writes synchronously and reports success; apply below returns at once and writes
        // in the background.
        return editor.commit();
    }

    @Override
    public void apply() {
        editor.apply();
    }
}
