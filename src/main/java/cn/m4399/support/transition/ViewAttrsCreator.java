/*
 * Rebuilds ViewAttrs from a Parcel for the CREATOR field. It implements the raw
 * Parcelable.Creator, whose Object-typed methods delegate to typed helpers.
 */
package cn.m4399.support.transition;

import android.os.Parcel;
import android.os.Parcelable;

final class ViewAttrsCreator implements Parcelable.Creator {
    public EasyTransitionOptions.ViewAttrs newViewAttrs(Parcel p) {
        return new EasyTransitionOptions.ViewAttrs(p);
    }

    public EasyTransitionOptions.ViewAttrs[] newViewAttrsArray(int size) {
        return new EasyTransitionOptions.ViewAttrs[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return newViewAttrs(source);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns an array of nulls that the caller fills.
        return newViewAttrsArray(size);
    }
}
