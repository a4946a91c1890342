/*
 * Writes and reads a VKontakteContact as seven strings: the five base fields, then the small URL
 * and the big URL.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;

public class VKontakteContactParcelablePlease {

  public static void writeToParcel(VKontakteContact object, Parcel dest, int flags) {
    dest.writeString(object.mId);
    dest.writeString(object.mName);
    dest.writeString(object.mNumber);
    dest.writeString(object.mNormNumberNational);
    dest.writeString(object.mNormNumberInternational);
    dest.writeString(object.mUrlSmall);
    dest.writeString(object.mUrlBig);
  }

  /**
   * Must read in exactly the write order; swapping two lines would silently exchange values, such
   * as the small and big URL.
   */
  public static void readFromParcel(VKontakteContact object, Parcel source) {
    object.mId = source.readString();
    object.mName = source.readString();
    object.mNumber = source.readString();
    object.mNormNumberNational = source.readString();
    object.mNormNumberInternational = source.readString();
    object.mUrlSmall = source.readString();
    object.mUrlBig = source.readString();
  }
}
