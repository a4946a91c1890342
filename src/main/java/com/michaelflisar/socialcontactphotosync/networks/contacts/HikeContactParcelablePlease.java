/*
 * Parcel writer and reader for HikeContact, covering only the shared base fields.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;

public class HikeContactParcelablePlease {

  /**
   * Six strings are written here. readFromParcel reads six in the same sequence and assigns the
   * last to mName.
   */
  public static void writeToParcel(HikeContact instance, Parcel dest, int flags) {
    dest.writeString(instance.mId);
    dest.writeString(instance.mName);
    dest.writeString(instance.mNumber);
    dest.writeString(instance.mNormNumberNational);
    dest.writeString(instance.mNormNumberInternational);
    dest.writeString(instance.mName);
  }

  public static void readFromParcel(HikeContact instance, Parcel source) {
    instance.mId = source.readString();
    instance.mName = source.readString();
    instance.mNumber = source.readString();
    instance.mNormNumberNational = source.readString();
    instance.mNormNumberInternational = source.readString();
    instance.mName = source.readString();
  }
}
