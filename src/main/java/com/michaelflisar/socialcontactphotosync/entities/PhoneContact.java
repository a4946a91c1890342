/*
 * Represents a device contact by its contact id, raw id and lookup key, with a name, phone
 * numbers, account types and an optional attached database record. It is built by the constructor
 * plus setName, addNumber and addAccountType. It can cross process boundaries as a Parcelable,
 * where CREATOR and writeToParcel hand off to PhoneContactParcelablePlease, or through Java
 * serialization. Images are loaded through ImageUtil from a contact URI built from the id, while
 * equality and hashing use only the raw id.
 */
package com.michaelflisar.socialcontactphotosync.entities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.hannesdorfmann.parcelableplease.annotation.Bagger;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.androknife2.utils.DateTimeTools;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.db.dao.DBPhoneContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IBitmapProvider;
import com.michaelflisar.socialcontactphotosync.interfaces.IContact;
import com.michaelflisar.socialcontactphotosync.parcelable.DBPhoneContactBagger;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ParcelablePlease
public class PhoneContact implements Parcelable, IBitmapProvider, IContact, Serializable {

    /**
     * Rebuilds a contact by creating an empty instance with the package-private constructor and
     * filling its fields in parcel order.
     */
    public final static Creator<PhoneContact> CREATOR = new Creator<PhoneContact>() {
        @Override
        public PhoneContact createFromParcel(Parcel source) {
            PhoneContact p = new PhoneContact();
            PhoneContactParcelablePlease.readFromParcel(p, source);
            return p;
        }

        @Override
        public PhoneContact[] newArray(int size) {
            return new PhoneContact[size];
        }

    };
    static final long serialVersionUID = 1L;

    int id;
    long rawId;
    String mLookupKey;
    boolean hasImage;
    String name = null;
    ArrayList<PhoneNumber> numbers = new ArrayList<PhoneNumber>();
    ArrayList<String> accountTypes = new ArrayList<String>();

    /**
     * The database record is parcelled through DBPhoneContactBagger rather than field by field.
     */
    @Bagger(DBPhoneContactBagger.class)
    DBPhoneContact mDBContact = null;

    /**
     * Leaves the fields at their defaults for the parcel reader to fill.
     */
    PhoneContact() {
    }

    public PhoneContact(int id, long rawId, String lookupKey, boolean hasImage) {
        this.id = id;
        this.rawId = rawId;
        this.mLookupKey = lookupKey;
        this.hasImage = hasImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addNumber(String type, String number) {
        numbers.add(new PhoneNumber(type, number));
    }

    public int getIdAsInt() {
        return id;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    public long getRawId() {
        return rawId;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getLookupKey() {
        return mLookupKey;
    }

    @Override
    public boolean hasImage() {
        return hasImage;
    }

    public void setHasImage() {
        hasImage = true;
    }

    public List<PhoneNumber> getNumbers() {
        return numbers;
    }

    public void addAccountType(String accountType) {
        // Duplicates are skipped, so each account type appears at most once.
        if (!accountTypes.contains(accountType)) {
            accountTypes.add(accountType);
        }
    }

    public List<String> getAccountTypes() {
        return accountTypes;
    }

    public boolean hasAccountType(String type) {
        return accountTypes.contains(type);
    }

    public Uri getImageUri() {
        // Built from the integer contact id, not from the raw id or the lookup key.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        return contactUri;
    }

    public DBPhoneContact getDBPhoneContact() {
        return mDBContact;
    }

    public void setDBContact(DBPhoneContact contact) {
        mDBContact = contact;
    }

    public String getLastUpdateString() {
        String lastUpdate = "";
        // Returns an empty string when there is no database record or the record has no
        // last-update date.
        if (getDBPhoneContact() != null && getDBPhoneContact().getLastUpdateDate() != null) {
            Date d = getDBPhoneContact().getLastUpdateDate();
            long diff = DateTimeTools.getDayDifference(d, new Date());
            // A day difference of 0 shows the time of the update; any other difference, such as 3,
            // is passed as the number to the days-old string.
            if (diff == 0) {
                lastUpdate = MainApp.get().getString(R.string.lastUpdateToday, BaseDef.TIME_FORMATTER_TIME.format(d));
            } else {
                lastUpdate = MainApp.get().getString(R.string.lastUpdateDaysOld, diff);
            }
        }
        return lastUpdate;
    }

    public void openPhoneContact(Activity activity) {
        // Builds a lookup URI from the lookup key and starts an ACTION_VIEW activity for it from
        // the given activity.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, getLookupKey());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @Override
    public ContactType getType() {
        // Phone contacts report no network contact type.
        return null;
    }

    @Override
    public void loadImage(ImageView imageView, boolean small) {
        ImageUtil.loadImage(imageView, getImageUri(), true);
    }

    @Override
    public Bitmap getBitmap(SimpleResult result) {
        return ImageUtil.getBigImage(this, result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PhoneContactParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int hashCode() {
        // The hash depends only on rawId: 31 * 1 plus the Long hash of the raw id, so rawId 5
        // gives 36.
        final int prime = 31;
        int result = 1;
        result = prime * result + Long.valueOf(rawId).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PhoneContact other = (PhoneContact) obj;
        // Two contacts are equal when their raw ids match, regardless of id, name or numbers.
        if (!Long.valueOf(rawId).equals(other.rawId))
            return false;
        return true;
    }
}
