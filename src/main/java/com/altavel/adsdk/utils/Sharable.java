package com.altavel.adsdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Carries an object of this process in an Intent: the parcel holds its key, the object stays
 * here until it is taken.
 */
public class Sharable<T> implements Parcelable {
    /**
     * Static, so the objects live in this process only; a Sharable read in another process finds
     * nothing under its key.
     */
    private static final Map<Integer, Object> objects = new ConcurrentHashMap<Integer, Object>();
    private static final AtomicInteger keys = new AtomicInteger();
    public static final Creator<Sharable> CREATOR = new SharableCreator();
    private final int key;

    public Sharable(T value) {
        key = keys.incrementAndGet();
        // The object stays held until take; one never taken is kept for the life of the process.
        objects.put(key, value);
    }

    /**
     * A parcelled copy carries only the key.
     */
    Sharable(Parcel parcel) {
        key = parcel.readInt();
    }

    /** @return The object, which is no longer kept. */
    @SuppressWarnings("unchecked")
    public T take() {
        // A second take returns null.
        return (T) objects.remove(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
    }
}
