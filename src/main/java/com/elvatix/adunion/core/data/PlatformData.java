/*
 * Holds one ad platform's app id, secret and position id for one union position. It is Parcelable
 * so it can travel in a Parcel, and Serializable so PlatformDataCache can persist it.
 */
package com.elvatix.adunion.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlatformData implements Parcelable, Serializable {

    public String name = "";

    public String appId = "";

    public String appSecret = "";

    public String positionId = "";

    /**
     * This is never read from the config; PlatformDataLoader.getPlatformData sets it at lookup
     * time.
     */
    public String auPosId = "";

    /**
     * Fields must be read in exactly the order writeToParcel writes them, or the values shift into
     * the wrong fields.
     */
    protected PlatformData(Parcel in) {
        name = in.readString();
        appId = in.readString();
        appSecret = in.readString();
        positionId = in.readString();
        auPosId = in.readString();
    }

    public PlatformData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(appId);
        dest.writeString(appSecret);
        dest.writeString(positionId);
        dest.writeString(auPosId);
    }

    public static final Creator<PlatformData> CREATOR = new PlatformDataCreator();
}
