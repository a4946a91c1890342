/*
 * Copies the four PhoneNumber fields, including both cached normalized numbers, to and from a
 * Parcel; the read order mirrors the write order and must stay in step with it.
 */
package com.michaelflisar.socialcontactphotosync.entities;

import android.os.Parcel;

public class PhoneNumberParcelablePlease {

    public static void writeToParcel(PhoneNumber instance, Parcel dest, int flags) {
        dest.writeString(instance.mNormNumberNational);
        dest.writeString(instance.mNormNumberInternational);
        dest.writeString(instance.mNumber);
        dest.writeString(instance.mName);
    }

    public static void readFromParcel(PhoneNumber instance, Parcel in) {
        instance.mNormNumberNational = in.readString();
        instance.mNormNumberInternational = in.readString();
        instance.mNumber = in.readString();
        instance.mName = in.readString();
    }
}
