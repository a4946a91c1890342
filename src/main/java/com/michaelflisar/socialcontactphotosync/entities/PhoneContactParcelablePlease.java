/*
 * Writes a PhoneContact to a Parcel field by field and reads it back. readFromParcel must consume
 * values in exactly the order writeToParcel produced them, or later fields are read from the wrong
 * bytes.
 */
package com.michaelflisar.socialcontactphotosync.entities;

import android.os.Parcel;

import com.michaelflisar.socialcontactphotosync.parcelable.DBPhoneContactBagger;

import java.util.ArrayList;

public class PhoneContactParcelablePlease {

    public static void writeToParcel(PhoneContact instance, Parcel dest, int flags) {
        dest.writeByte((byte) (instance.hasImage ? 1 : 0));
        dest.writeInt(instance.id);
        dest.writeLong(instance.rawId);
        dest.writeString(instance.mLookupKey);
        dest.writeString(instance.name);
        // A one-byte marker records whether the number list exists, so a null list is restored as
        // null instead of as an empty list.
        dest.writeByte((byte) (instance.numbers == null ? 0 : 1));
        if (instance.numbers != null) {
            dest.writeList(instance.numbers);
        }
        dest.writeSerializable(instance.accountTypes);
        new DBPhoneContactBagger().write(instance.mDBContact, dest, flags);
    }

    public static void readFromParcel(PhoneContact instance, Parcel in) {
        instance.hasImage = in.readByte() == 1;
        instance.id = in.readInt();
        instance.rawId = in.readLong();
        instance.mLookupKey = in.readString();
        instance.name = in.readString();
        boolean flag = in.readByte() == 1;
        if (flag) {
            ArrayList<PhoneNumber> list = new ArrayList<>();
            in.readList(list, PhoneNumber.class.getClassLoader());
            instance.numbers = list;
        } else {
            instance.numbers = null;
        }
        // The account type list travels as a serialized object rather than as a parcel list.
        instance.accountTypes = (ArrayList<String>) in.readSerializable();
        instance.mDBContact = new DBPhoneContactBagger().read(in);
    }
}
