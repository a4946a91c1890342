/*
 * Identifies a network type by its int id; equality and hashing look only at that id. This lets
 * types serve as map keys and be found in lists whatever the instance. Only the id crosses a
 * Parcel, and it is turned back into a type through BaseDef.getContactTypeById.
 */
package com.michaelflisar.socialcontactphotosync.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.michaelflisar.socialcontactphotosync.general.BaseDef;

public class ContactType implements Parcelable {

    // the types are the static instances of BaseDef, so unparcelling returns the same instance
    public final static Creator<ContactType> CREATOR = new Creator<ContactType>() {
        @Override
        public ContactType createFromParcel(Parcel source) {
            return BaseDef.getContactTypeById(source.readInt());
        }

        @Override
        public ContactType[] newArray(int size) {
            return new ContactType[size];
        }
    };

    private int mId;
    private String mName;

    public ContactType(int id, String name) {
        mId = id;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        // The name plays no part here, so two types with the same id and different names are
        // equal.
        return o instanceof ContactType && ((ContactType) o).mId == mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is written; on read, createFromParcel gets the full type, including its
        // name, from BaseDef.
        dest.writeInt(mId);
    }
}
