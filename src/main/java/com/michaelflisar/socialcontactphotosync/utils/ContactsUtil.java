/*
 * Writes a bitmap into the Android contacts provider as the photo of a phone contact or of the
 * user profile, and reads HTC note rows to map contact names to Facebook ids. The two public
 * updateContact overloads call ImageUtil.checkImage with the stored input and contact hashes, and
 * when a change is found or a write is forced they call the matching private updatePhoto.
 * updatePhoto updates the raw contact's photo data row, or inserts one, and then reads the stored
 * image back and hashes it. It saves that hash and optionally the input hash, to the contact's DB
 * record or to ProfileAutoSyncData.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;

import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.CheckImageData;
import com.michaelflisar.socialcontactphotosync.classes.ProfileAutoSyncData;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.entities.UserProfile;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IBitmapProvider;
import com.michaelflisar.swissarmy.logging.L;

import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsUtil {

    /**
     * Returns true only when the contact photo was written, either because checkImage reported a
     * change or because forceSet is true. It returns false if checkImage yields null or the
     * history temp image cannot be saved, and in that case the contact is left untouched.
     */
    public static boolean updateContact(String source, SimpleResult result, PhoneContact contact, IBitmapProvider bitmapProvider, boolean saveToHistory, boolean updateInputHash, boolean seenByUser, Date date, boolean forceSet) {
        boolean changeFound = false;

        final String lastInputHash = contact.getDBPhoneContact().getLastInputHash();
        String lastContactHash = contact.getDBPhoneContact().getLastContactHash();

        // Both stored hashes go to checkImage, and the returned data carries the new image, its
        // hash, the current image hash and whether a change was found.
        CheckImageData data = ImageUtil.checkImage(contact.getName(), result, contact, bitmapProvider, lastInputHash, lastContactHash);

        if (data == null)
            return false;

        if (data.changeFound) {

            // The preference holds an enum ordinal, so a stored value outside HistoryMode's range
            // throws ArrayIndexOutOfBoundsException here.
            BaseDef.HistoryMode historyMode = BaseDef.HistoryMode.values()[MainApp.getPrefs().imageHistoryMode()];
            if (saveToHistory && historyMode != BaseDef.HistoryMode.Disabled) {
                HistoryImageManager.checkHistoryNoMediaFile();
                // The history copy is saved as a temp file before the photo is written. If
                // result.get() is true afterwards, the method aborts before any provider write, so
                // a failed history save never leaves an updated photo without history.
                HistoryImageManager.saveTmpBitmap(result, data.newImage);
                if (result.get()) {
                    result.wrapError(MainApp.get(), R.string.error_history_image_could_not_be_created);
                    L.d(ContactsUtil.class, result.getError());
                    data.freeAll();
                    return false;
                }
            }
            L.d(ContactsUtil.class, "Änderung gefunden: " + contact.getName() + " (" + source + ")" + (data.imageChangedOutside ? " OUTSIDE" : ""));
            // updatePhoto also stores the hashes, update date and seen flag on the contact's DB
            // record, so the DB is only touched on this path and the force path.
            ContactsUtil.updatePhoto(contact, data.newImage, data.newImageHash, updateInputHash, seenByUser, date);
            changeFound = true;

            if (saveToHistory && historyMode != BaseDef.HistoryMode.Disabled) {
                // The temp history image is renamed only after the photo has been written, and
                // only under the same condition that created it.
                HistoryImageManager.renameTmpBitmap(contact);
            }

            data.freeAll();

        } else if (forceSet) {
            // there was no change, but we want to force setting the contacts photo
            L.d(ContactsUtil.class, "Force set: " + contact.getName() + " (" + source + ")");
            // Force set writes data.newImage even though checkImage saw no change, and the history
            // step is skipped.
            ContactsUtil.updatePhoto(contact, data.newImage, data.newImageHash, updateInputHash, seenByUser, date);
            changeFound = true;
            data.freeAll();
        } else {
            L.d(ContactsUtil.class, "Keine Änderung gefunden: " + contact.getName() + " (" + source + ")"
                    + " | lastContactHash=" + (lastContactHash != null ? lastContactHash : "NULL")
                    + " | currentContactHash=" + (data.currentImageHash != null ? data.currentImageHash : "NULL")
                    + " | lastInputHash=" + (lastInputHash != null ? lastInputHash : "NULL")
                    + " | inputHash=" + (data.newImageHash != null ? data.newImageHash : "NULL")
            );
            // The image data is freed on every branch after its last use, so nothing reads
            // data.newImage after this point.
            data.freeAll();
        }

        return changeFound;
    }

    /**
     * This overload works like the contact one but for the user profile. It takes its hashes from
     * ProfileAutoSyncData instead of a DB record and has no history, date or seen flag handling.
     */
    public static boolean updateContact(String source, SimpleResult result, UserProfile profile, IBitmapProvider bitmapProvider, boolean updateInputHash, boolean forceSet) {
        boolean changeFound = false;

        // read() is called before the getters so the hashes compared come from the latest saved
        // state rather than an older in-memory copy.
        ProfileAutoSyncData.get().read();
        final String lastInputHash = ProfileAutoSyncData.get().getLastInputHash();
        String lastContactHash = ProfileAutoSyncData.get().getLastContactHash();

        CheckImageData data = ImageUtil.checkImage("PROFIL", result, profile, bitmapProvider, lastInputHash, lastContactHash);

        if (data == null)
            return false;

        if (data.changeFound) {
            L.d(ContactsUtil.class, "Änderung gefunden: PROFIL (" + source + ")" + (data.imageChangedOutside ? " OUTSIDE" : "")
                    + " | lastContactHash=" + (lastContactHash != null ? lastContactHash : "NULL")
                    + " | currentContactHash=" + (data.currentImageHash != null ? data.currentImageHash : "NULL")
                    + " | lastInputHash=" + (lastInputHash != null ? lastInputHash : "NULL")
                    + " | inputHash=" + (data.newImageHash != null ? data.newImageHash : "NULL")
            );
            ContactsUtil.updatePhoto(profile, data.newImage, data.newImageHash, updateInputHash);
            data.freeAll();
            changeFound = true;
        } else if (forceSet) {
            // there was no change, but we want to force setting the contacts photo
            L.d(ContactsUtil.class, "Force set: PROFIL (" + source + ")");
            ContactsUtil.updatePhoto(profile, data.newImage, data.newImageHash, updateInputHash);
            data.freeAll();
            changeFound = true;
        } else {
            L.d(ContactsUtil.class, "Keine Änderung gefunden: PROFIL (" + source + ")"
                    + " | lastContactHash=" + (lastContactHash != null ? lastContactHash : "NULL")
                    + " | currentContactHash=" + (data.currentImageHash != null ? data.currentImageHash : "NULL")
                    + " | lastInputHash=" + (lastInputHash != null ? lastInputHash : "NULL")
                    + " | inputHash=" + (data.newImageHash != null ? data.newImageHash : "NULL")
            );
            data.freeAll();
        }

        return changeFound;
    }

    /**
     * Photo bytes go into the raw contact's photo data row. The stored contact hash is computed
     * from the image read back afterwards, not from holderBitmap. This keeps the hash equal to
     * whatever the provider actually stores, in case that differs from the bitmap passed in.
     */
    private static void updatePhoto(PhoneContact contact, Bitmap holderBitmap, String holderBitmapHash, boolean updateHash, boolean seenByUser, Date date) {

        // DATA15 is the column that ContactsContract.CommonDataKinds.Photo uses for the photo
        // blob.
        final String photoDataColumn = ContactsContract.Data.DATA15;
        final byte[] photoData = ImageUtil.convertImageToByteArray(holderBitmap, true);

        ContentValues values = new ContentValues();
        int photoRow = -1;
        // The selection matches rows of this raw contact with the photo MIME type. If several
        // exist, only the first row's _ID is used.
        String where = ContactsContract.Data.RAW_CONTACT_ID + " == "
                + contact.getRawId() + " AND " + ContactsContract.Data.MIMETYPE + "=='"
                + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
        Cursor cursor = MainApp.get().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, where, null, null);
        int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
        if (cursor.moveToFirst()) {
            photoRow = cursor.getInt(idIdx);
        }
        cursor.close();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, contact.getRawId());
        // IS_SUPER_PRIMARY set to 1 marks this photo row as the default for the aggregated
        // contact.
        values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
        values.put(photoDataColumn, photoData);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        // photoRow stays -1 when the query found no photo row, so a new row is inserted. Otherwise
        // the existing row is overwritten by _ID, which avoids adding a second photo row for the
        // same raw contact.
        if (photoRow >= 0) {
            MainApp.get().getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                    ContactsContract.Data._ID
                            + " = " + photoRow, null);
        } else {
            MainApp.get().getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                    values);
        }

        SimpleResult result = new SimpleResult();
        // Errors while reading back or hashing are only logged. A null hash can then still be
        // stored as lastContactHash.
        Bitmap bitmapBig = ImageUtil.getBigImage(contact, result);
        if (result.get()) {
            L.d(ContactsUtil.class, result.getError());
        }
        String hash = ImageUtil.getPictureMd5Hash(bitmapBig, false, result);
        if (result.get()) {
            L.d(ContactsUtil.class, result.getError());
        }

        // The input hash is replaced only when updateHash is true. The contact hash, date and seen
        // flag are always replaced, and update() persists all of them together.
        contact.getDBPhoneContact().setLastContactHash(hash);
        if (updateHash) {
            contact.getDBPhoneContact().setLastInputHash(holderBitmapHash);
        }
        contact.getDBPhoneContact().setLastUpdateDate(date);
        contact.getDBPhoneContact().setLastUpdateSeenByUser(seenByUser);
        contact.getDBPhoneContact().update();
        contact.setHasImage();

        // Picasso caches by URI, so the entry for this contact's image is invalidated, otherwise a
        // cached old photo would keep showing.
        ImageUtil.PicassoManager.getPicasso().invalidate(contact.getImageUri());
    }

    /**
     * The provider write is the same as in the contact version. The read-back and hash bookkeeping
     * go through UserProfile and the ProfileAutoSyncData singleton instead.
     */
    private static void updatePhoto(UserProfile profile, Bitmap holderBitmap, String holderBitmapHash, boolean updateHash) {

        final String photoDataColumn = ContactsContract.Data.DATA15;
        final byte[] photoData = ImageUtil.convertImageToByteArray(holderBitmap, true);

        ContentValues values = new ContentValues();
        int photoRow = -1;
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = "
                + profile.getRawId() + " AND " + ContactsContract.Data.MIMETYPE + "=='"
                + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
        Cursor cursor = MainApp.get().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, where, null, null);
        int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
        if (cursor.moveToFirst()) {
            photoRow = cursor.getInt(idIdx);
        }
        cursor.close();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, profile.getRawId());
        values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
        values.put(photoDataColumn, photoData);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        if (photoRow >= 0) {
            MainApp.get().getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                    ContactsContract.Data._ID
                            + " = " + photoRow, null);
        } else {
            MainApp.get().getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                    values);
        }

        // ProfileAutoSyncData is re-read and the profile is reloaded after the write, so getBitmap
        // below reads the newly written photo.
        ProfileAutoSyncData.get().read();
        profile.load();

        SimpleResult result = new SimpleResult();
        Bitmap bitmapBig = profile.getBitmap(result);
        if (result.get()) {
            L.d(ContactsUtil.class, result.getError());
        }
        String hash = ImageUtil.getPictureMd5Hash(bitmapBig, false, result);
        if (result.get()) {
            L.d(ContactsUtil.class, result.getError());
        }
        // This read-back bitmap is used only for hashing, so it is recycled here. A null bitmap,
        // after a read error, is skipped.
        if (bitmapBig != null) {
            bitmapBig.recycle();
        }

        ProfileAutoSyncData.get().setLastContactHash(hash);
        if (updateHash) {
            ProfileAutoSyncData.get().setLastInputHash(holderBitmapHash);
        }
        L.d(ContactsUtil.class, "AFTER UPDATE PHOTO "
                        + " | newContactHash=" + (hash == null ? "NULL" : hash)
                        + " | newInputHash=" + (holderBitmapHash == null ? "NULL" : holderBitmapHash)
        );
        // save() persists both hashes. Without it the values set above would exist only in memory.
        ProfileAutoSyncData.get().save();

        ImageUtil.PicassoManager.getPicasso().invalidate(profile.getImageUri());
    }

    /**
     * Returns a map from display name to the id captured from HTC-style note rows. Rows whose note
     * does not start with "<HTCData>" are ignored, and an empty map results if none match.
     */
    public static HashMap<String, String> loadHTCData() {

        ContentResolver cr = MainApp.get().getContentResolver();
        HashMap<String, String> nameIdMap = new HashMap<>();
        String[] valuesNote = new String[]{ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
        Cursor cursor = cr.query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Note.NOTE},
                ContactsContract.Data.MIMETYPE + " = ?",
                valuesNote,
                null);
        while (cursor.moveToNext()) {
            try {
                String note = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                if (note != null && note.startsWith("<HTCData>")) {
                    // The capture group is greedy, so it takes everything between "id:" and the
                    // last "/friendof". For example, a note
                    // "<HTCData><Facebook>id:12345/friendof:9</Facebook>" yields "12345".
                    Pattern pattern = Pattern.compile("<Facebook>id:(.*)/friendof.*</Facebook>", Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(note);
                    while (matcher.find()) {
                        String id = matcher.group(1);
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                        // The map is keyed by display name, so two contacts with the same name, or
                        // several matches in one note, keep only the last id put.
                        nameIdMap.put(name, id);
                    }
                }
            } catch (IllegalStateException e) {
                L.e(ContactsUtil.class, e);
                // An IllegalStateException from the cursor ends the whole scan. The names
                // collected before it are still returned.
                break;
            }
        }
        cursor.close();
        return nameIdMap;
    }
}
