/*
 * Writes every FacebookContact field to a Parcel and reads it back: the shared base fields first,
 * then the two URLs and the manual contact.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;

import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;

public class FacebookContactParcelablePlease {

  /**
   * readFromParcel must read values in exactly this order, because Parcel entries are positional
   * and carry no names.
   */
  public static void writeToParcel(FacebookContact instance, Parcel dest, int flags) {
    dest.writeString(instance.mId);
    dest.writeString(instance.mName);
    dest.writeString(instance.mNumber);
    dest.writeString(instance.mNormNumberNational);
    dest.writeString(instance.mNormNumberInternational);
    dest.writeString(instance.mUrlImageSmall);
    dest.writeString(instance.mUrlImageBig);
    // Stored through Java serialization, so ManualNetworkContact must be Serializable.
    // readFromParcel casts the object back.
    dest.writeSerializable(instance.mManualNetworkContact);
  }

  public static void readFromParcel(FacebookContact instance, Parcel source) {
    instance.mId = source.readString();
    instance.mName = source.readString();
    instance.mNumber = source.readString();
    instance.mNormNumberNational = source.readString();
    instance.mNormNumberInternational = source.readString();
    instance.mUrlImageSmall = source.readString();
    instance.mUrlImageBig = source.readString();
    instance.mManualNetworkContact = (ManualNetworkContact) source.readSerializable();
  }
}
