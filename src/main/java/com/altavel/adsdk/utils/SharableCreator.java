/*
 * Rebuilds Sharable objects from a Parcel through Sharable's Parcel constructor, and sizes arrays
 * during unmarshalling.
 */
package com.altavel.adsdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class SharableCreator implements Parcelable.Creator {
    public Sharable createFromParcel(Parcel parcel) {
        return new Sharable<>(parcel);
    }

    public Sharable[] newArray(int size) {
        return new Sharable[size];
    }
}
