/*
 * Copies a UrlContact's fields into a Parcel and back in one fixed sequence; Parcel reads are
 * positional, so both methods must list the same fields in the same order.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;

import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;

public class UrlContactParcelablePlease {

  public static void writeToParcel(UrlContact object, Parcel dest, int flags) {
    dest.writeString(object.mId);
    dest.writeString(object.mName);
    dest.writeString(object.mNumber);
    dest.writeString(object.mNormNumberNational);
    dest.writeString(object.mNormNumberInternational);
    dest.writeString(object.mUrl);
    // The stored record travels through Java serialization, so its class must be Serializable;
    // readFromParcel casts it back.
    dest.writeSerializable(object.mManualNetworkContact);
  }

  public static void readFromParcel(UrlContact object, Parcel source) {
    object.mId = source.readString();
    object.mName = source.readString();
    object.mNumber = source.readString();
    object.mNormNumberNational = source.readString();
    object.mNormNumberInternational = source.readString();
    object.mUrl = source.readString();
    object.mManualNetworkContact = (ManualNetworkContact) source.readSerializable();
  }
}
