/*
 * Rebuilds PlatformData from a Parcel and sizes arrays for the Parcelable framework.
 */
package com.elvatix.adunion.core.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PlatformDataCreator implements Parcelable.Creator<PlatformData> {

    @Override
    public PlatformData createFromParcel(Parcel parcel) {
        // Delegates to the constructor that reads fields in writeToParcel's order.
        return new PlatformData(parcel);
    }

    @Override
    public PlatformData[] newArray(int size) {
        return new PlatformData[size];
    }
}
