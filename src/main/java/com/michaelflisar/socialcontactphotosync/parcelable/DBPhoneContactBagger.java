/*
 * Lets a DBPhoneContact pass through a Parcel by writing only its database id, then reloading that
 * row through the DAO on read. A value of -1 stands for null.
 */
package com.michaelflisar.socialcontactphotosync.parcelable;

import android.os.Parcel;

import com.hannesdorfmann.parcelableplease.ParcelBagger;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.db.dao.DBPhoneContact;

public class DBPhoneContactBagger implements ParcelBagger<DBPhoneContact> {
    @Override
    public void write(DBPhoneContact object, Parcel dest, int flags) {
        if (object == null) {
            // No real contact id may be -1, because read turns that value back into null.
            dest.writeLong(-1l);
            return;
        }
        dest.writeLong(object.getId());
    }

    @Override
    public DBPhoneContact read(Parcel in) {
        long id = in.readLong();
        if (id == -1)
            return null;
        return MainApp.getDS().getDBPhoneContactDao().load(id);
    }
}
