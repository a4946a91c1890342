/*
 * Parcels the network contact as a Parcelable followed by the float score, and reads them back in
 * the same order using BaseNetworkContact's class loader.
 */
package com.michaelflisar.socialcontactphotosync.entities;

import android.os.Parcel;

import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;

public class SimilItemParcelablePlease {

    public static void writeToParcel(SimilItem instance, Parcel dest, int flags) {
        dest.writeParcelable(instance.networkContact, flags);
        dest.writeFloat(instance.similarity);
    }

    public static void readFromParcel(SimilItem instance, Parcel in) {
        instance.networkContact = in.readParcelable(BaseNetworkContact.class.getClassLoader());
        instance.similarity = in.readFloat();
    }
}
