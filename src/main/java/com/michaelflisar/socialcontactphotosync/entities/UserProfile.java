/*
 * Reads the device owner's own contact entry from the Android contacts provider, and can replace
 * that entry's photo. A single instance is created when get() is first called, and its constructor
 * calls load() right away. load() copies the first profile data row into the fields, and exists()
 * and hasImage() report on what it found. updateImage() writes the new photo bytes for the cached
 * raw contact id, calls load() again to pick up the new photo URI, and then clears Picasso's
 * cached copy of that URI.
 */
package com.michaelflisar.socialcontactphotosync.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.interfaces.IBitmapProvider;
import com.michaelflisar.socialcontactphotosync.interfaces.IContact;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.michaelflisar.swissarmy.logging.L;

public class UserProfile implements IBitmapProvider, IContact
{
    private String mName = null;
    private String mImageUri = null;
    private String mLookupKey = null;
    private long mRawId;
    private int mId;

    /**
     * Set to true only when the profile query returns at least one row. It stays false below API
     * 14, when the cursor is null, or when the profile has no data rows.
     */
    private boolean mExists = false;

    /**
     * Calls load() here so the single instance already holds the profile data when get() first
     * returns it.
     */
    private UserProfile()
    {
        load();
    }

    public static UserProfile get() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE when Holder is first used, which is the first get() call. Class
     * initialisation is thread-safe, so only one instance is ever built.
     */
    private static class Holder {
        static final UserProfile INSTANCE = new UserProfile();
    }

    public boolean exists()
    {
        return mExists;
    }

    // -----------------------------
    // Interface Implementations
    // -----------------------------

    @Override
    public String getId()
    {
        return null;
    }

    @Override
    public ContactType getType()
    {
        return null;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public boolean hasImage()
    {
        // This reflects the PHOTO_URI column from the last successful load(). It changes only
        // after load() runs again, for example inside updateImage().
        return mImageUri != null;
    }

    @Override
    public Bitmap getBitmap(SimpleResult result)
    {
        return ImageUtil.getBigImage(this, result);
    }

    @Override
    public void loadImage(ImageView iv, boolean small)
    {
        ImageUtil.loadImage(iv, getImageUri(), true);
    }

    public long getRawId()
    {
        return mRawId;
    }

    public Uri getImageUri()
    {
        L.d(this, "Uri: " + mImageUri);
        return Uri.parse(mImageUri);
    }

    /**
     * Only the first row of the cursor is read. When no row exists, the fields are not reset, so
     * values from an earlier load() stay in place.
     */
    public void load()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            final String SELF_COLUMN_RAW_CONTACT_ID = ContactsContract.Data.RAW_CONTACT_ID;

            // Appending "data" to the profile URI gives the profile's data table, which has one
            // row per data item.
            Uri selfUri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data");

            final String[] PROFILE_DATA = {
                    SELF_COLUMN_RAW_CONTACT_ID,
                    ContactsContract.Data._ID,
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                    ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            };

            Cursor cursor = MainApp.get().getContentResolver().query(selfUri, PROFILE_DATA, null, null, null);
            if (cursor != null)
            {
                // The column indexes are looked up once, before the cursor moves to any row.
                int indexRawId = cursor.getColumnIndex(SELF_COLUMN_RAW_CONTACT_ID);
                int indexId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                int indexName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int indexUri = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
                int indexKey = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
                try
                {
                    if (cursor.moveToFirst())
                    {
                        mRawId = cursor.getLong(indexRawId);
                        mId = cursor.getInt(indexId);
                        mName = cursor.getString(indexName);
                        mImageUri = cursor.getString(indexUri);
                        mLookupKey = cursor.getString(indexKey);
                        L.d(this, "RawID: " + mRawId);
                        L.d(this, "ID: " + mId);
                        mExists = true;
                    }
                }
                finally
                {
                    // The finally block closes the cursor even if one of the getters throws.
                    cursor.close();
                }
            }
        }
    }

    /**
     * Order matters here. load() must run before the cache is cleared, because the URI passed to
     * invalidate comes from the reload.
     */
    public void updateImage(Bitmap bitmap)
    {
        byte[] imageBytes = ImageUtil.convertImageToByteArray(bitmap, true);

        setContactPhoto(MainApp.get().getContentResolver(), imageBytes, mRawId);
        load();
        if (hasImage())
            ImageUtil.PicassoManager.getPicasso().invalidate(getImageUri());
    }

    /**
     * Looks for an existing photo data row for this raw contact and updates it if found, otherwise
     * inserts a new one. photoRow starts at -1 to mean "none found", because real _ID values are 0
     * or greater.
     */
    private void setContactPhoto(final ContentResolver contentResolver, final byte[] imageData, final long rawContactId)
    {
        int photoRow = -1;
        ContentValues values = new ContentValues();
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + rawContactId + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
        int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);

        if (cursor.moveToFirst())
            photoRow = cursor.getInt(idIdx);
        cursor.close();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        // IS_SUPER_PRIMARY 1 marks this photo as the default for the combined contact.
        values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, imageData);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

        // For example, if the query found a row with _ID 42, that row is updated in place. If no
        // row was found, photoRow stays -1 and a new photo row is inserted.
        if (photoRow >= 0)
            contentResolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + photoRow, null);
        else
            contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }
}
