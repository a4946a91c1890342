/*
 * Writes the image URI as a Parcelable and restores it with Uri's class loader.
 */
package com.michaelflisar.socialcontactphotosync.entities;

import android.net.Uri;
import android.os.Parcel;

public class SharedImageParcelablePlease {

    public static void writeToParcel(SharedImage instance, Parcel dest, int flags) {
        dest.writeParcelable(instance.mUri, flags);
    }

    public static void readFromParcel(SharedImage instance, Parcel in) {
        instance.mUri = in.readParcelable(Uri.class.getClassLoader());
    }
}
