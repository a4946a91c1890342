/*
 * Writes the base fields and both picture URLs of a GooglePlusContact to a Parcel and reads them
 * back in the same order. The stored big URL is restored as written rather than rebuilt from
 * preferences.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;

public class GooglePlusContactParcelablePlease {

  public static void writeToParcel(GooglePlusContact instance, Parcel dest, int flags) {
    dest.writeString(instance.mId);
    dest.writeString(instance.mName);
    dest.writeString(instance.mNumber);
    dest.writeString(instance.mNormNumberNational);
    dest.writeString(instance.mNormNumberInternational);
    dest.writeString(instance.mUrlImageSmall);
    dest.writeString(instance.mUrlImageBig);
  }

  /**
   * Order must mirror writeToParcel field for field.
   */
  public static void readFromParcel(GooglePlusContact instance, Parcel source) {
    instance.mId = source.readString();
    instance.mName = source.readString();
    instance.mNumber = source.readString();
    instance.mNormNumberNational = source.readString();
    instance.mNormNumberInternational = source.readString();
    instance.mUrlImageSmall = source.readString();
    instance.mUrlImageBig = source.readString();
  }
}
