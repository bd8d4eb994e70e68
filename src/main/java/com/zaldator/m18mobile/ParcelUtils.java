/*
 * Copies and rebuilds Parcelable objects by writing them into a Parcel and reading them back with
 * a Creator.
 */
package com.zaldator.m18mobile;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ParcelUtils {
    public static <T extends Parcelable> T deepCopy(T parcelable, @NonNull Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();

        try {
            parcelable.writeToParcel(parcel, 0);
            // Rewinding is required: after the write the position sits at the end of the data, so
            // createFromParcel would read from there.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // The pooled Parcel is recycled even if the write or the read throws.
            parcel.recycle();
        }
    }

    public static <T extends Parcelable> T readFromParcel(@NonNull Parcel parcel, @NonNull Parcelable.Creator<T> creator) {
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    public static <T extends Parcelable> T recreateFromParcelable(@NonNull Parcelable parcelable, @NonNull Parcelable.Creator<T> creator) {
        Parcel parcel = marshall(parcelable);
        return readFromParcel(parcel, creator);
    }

    public static Parcel marshall(@NonNull Parcelable parcelable) {
        // Returns the Parcel positioned after the written data; readFromParcel rewinds it before
        // reading.
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        return parcel;
    }

}
