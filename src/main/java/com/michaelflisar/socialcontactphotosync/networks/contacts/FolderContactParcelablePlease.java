/*
 * Parcel writer and reader for FolderContact: the shared base fields, then a path string and a
 * Uri.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.net.Uri;
import android.os.Parcel;

public class FolderContactParcelablePlease {

  public static void writeToParcel(FolderContact instance, Parcel dest, int flags) {
    dest.writeString(instance.mId);
    dest.writeString(instance.mName);
    dest.writeString(instance.mNumber);
    dest.writeString(instance.mNormNumberNational);
    dest.writeString(instance.mNormNumberInternational);
    dest.writeString(instance.mPath);
    // The Uri is written as a Parcelable with the caller's flags. Reading it back uses the Uri
    // class loader to recreate it.
    dest.writeParcelable(instance.mUri, flags);
  }

  /**
   * Reads in exactly the order writeToParcel wrote, since Parcel values are positional.
   */
  public static void readFromParcel(FolderContact instance, Parcel source) {
    instance.mId = source.readString();
    instance.mName = source.readString();
    instance.mNumber = source.readString();
    instance.mNormNumberNational = source.readString();
    instance.mNormNumberInternational = source.readString();
    instance.mPath = source.readString();
    instance.mUri = source.readParcelable(Uri.class.getClassLoader());
  }
}
