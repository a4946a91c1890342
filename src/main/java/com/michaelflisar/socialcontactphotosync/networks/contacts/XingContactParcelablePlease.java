/*
 * Serializes a XingContact as seven strings, the five base fields followed by the small and big
 * image URL, and restores them in the identical sequence.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;

public class XingContactParcelablePlease {

  public static void writeToParcel(XingContact object, Parcel dest, int flags) {
    dest.writeString(object.mId);
    dest.writeString(object.mName);
    dest.writeString(object.mNumber);
    dest.writeString(object.mNormNumberNational);
    dest.writeString(object.mNormNumberInternational);
    dest.writeString(object.mUrlImageSmall);
    dest.writeString(object.mUrlImageBig);
  }

  /**
   * Parcel reads are positional, so any field added to XingContact has to be inserted at the same
   * place in both methods.
   */
  public static void readFromParcel(XingContact object, Parcel source) {
    object.mId = source.readString();
    object.mName = source.readString();
    object.mNumber = source.readString();
    object.mNormNumberNational = source.readString();
    object.mNormNumberInternational = source.readString();
    object.mUrlImageSmall = source.readString();
    object.mUrlImageBig = source.readString();
  }
}
