/*
 * Parcels a WhatsAppContact as its five base strings followed by the image flag, reading them back
 * in the same order.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;

public class WhatsAppContactParcelablePlease {

  public static void writeToParcel(WhatsAppContact object, Parcel dest, int flags) {
    dest.writeString(object.mId);
    dest.writeString(object.mName);
    dest.writeString(object.mNumber);
    dest.writeString(object.mNormNumberNational);
    dest.writeString(object.mNormNumberInternational);
    // The boolean is stored as a byte, 1 for true and 0 for false; readFromParcel treats only 1 as
    // true.
    dest.writeByte((byte) (object.mHasImage ? 1 : 0));
  }

  public static void readFromParcel(WhatsAppContact object, Parcel source) {
    object.mId = source.readString();
    object.mName = source.readString();
    object.mNumber = source.readString();
    object.mNormNumberNational = source.readString();
    object.mNormNumberInternational = source.readString();
    object.mHasImage = source.readByte() == 1;
  }
}
