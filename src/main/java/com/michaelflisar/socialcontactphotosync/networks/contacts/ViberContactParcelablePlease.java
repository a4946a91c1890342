/*
 * Moves a ViberContact through a Parcel as its five inherited string fields; the read side must
 * mirror the write order exactly, since Parcel values are consumed by position.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;

public class ViberContactParcelablePlease {

  public static void writeToParcel(ViberContact object, Parcel dest, int flags) {
    dest.writeString(object.mId);
    dest.writeString(object.mName);
    dest.writeString(object.mNumber);
    dest.writeString(object.mNormNumberNational);
    dest.writeString(object.mNormNumberInternational);
  }

  public static void readFromParcel(ViberContact object, Parcel source) {
    object.mId = source.readString();
    object.mName = source.readString();
    object.mNumber = source.readString();
    object.mNormNumberNational = source.readString();
    object.mNormNumberInternational = source.readString();
  }
}
