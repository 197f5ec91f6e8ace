/*
 * A JSONArray that survives Java serialization and can be stored in and restored from
 * SharedPreferences as JSON text. The copying factories reparse an array's text. Serialization
 * writes the contents as one string after the default fields. save and fromPref use the same text
 * under a named key.
 */
package cn.m4399.support.serialize;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.m4399.support.Logger;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerializableJSONArray extends JSONArray implements Serializable {
    private static final long serialVersionUID = 5082077504445313608L;

    /**
     * Never returns null. A missing name, or a value that is not an array, yields an empty array.
     */
    public static SerializableJSONArray fromJSONObject(
            JSONObject json, String name) {
        try {
            JSONArray array = json.optJSONArray(name);
            if (array != null) {
                return new SerializableJSONArray(array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new SerializableJSONArray();
    }

    /**
     * Unlike fromJSONObject, this returns null when the key is absent, its text is empty, or
     * reading or parsing fails.
     */
    public static SerializableJSONArray fromPref(
            Context context, String prefName, String name) {
        try {
            SharedPreferences prefs
                    = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            if (prefs.contains(name)) {
                String serializeText = prefs.getString(name, "");
                if (!TextUtils.isEmpty(serializeText)) {
                    return new SerializableJSONArray(serializeText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("restore serializable json array failed: %s", e.getMessage());
        }
        return null;
    }

    private SerializableJSONArray() {
    }

    /**
     * Copies by parsing the argument's text, so that text must be a valid JSON array or
     * JSONException is thrown.
     */
    private SerializableJSONArray(Object copyFrom) throws JSONException {
        super(copyFrom.toString());
    }

    private void readObject(java.io.ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        // The reads must follow the same order as writeObject: default fields first, then the
        // text.
        stream.defaultReadObject();
        try {
            JSONArray array = new JSONArray((String) stream.readObject());
            for (int i = 0; i < array.length(); i++) {
                // Elements come back with their own types: strings, numbers, booleans, nested
                // arrays and objects.
                put(i, array.get(i));
            }
        } catch (JSONException e) {
            // If the text fails to parse, the error is swallowed and the array is left empty.
            e.printStackTrace();
        }
    }

    private void writeObject(java.io.ObjectOutputStream stream)
            throws IOException {
        stream.defaultWriteObject();
        // JSONArray is not Serializable itself, so defaultWriteObject does not write its elements.
        // The text form carries them instead.
        stream.writeObject(toString());
    }

    public void save(Context context, String prefName, String name) {
        try {
            SharedPreferences prefs
                    = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // apply writes in the background. Any failure here is only logged.
            prefs.edit().putString(name, toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Save serializable json array failed: %s", e.getMessage());
        }
    }
}
