// Stands in for the Android system contacts provider (authority com.android.contacts), which Robolectric lacks:
// an in-memory SQLite database seeded from a data file (default stubs/host/contacts.txt, format described there),
// answering exactly the queries, inserts and updates the app makes: ContactsContract.Data rows (names, phone numbers,
// photos), Profile data, and the contact photo (Contacts.openContactPhotoInputStream queries contacts/#/photo).
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.content.UriMatcher;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContactsProviderStandIn extends ContentProvider {

    private static final int DATA = 1;
    private static final int PROFILE_DATA = 2;
    private static final int CONTACT_PHOTO = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "profile/data", PROFILE_DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
    }

    private SQLiteDatabase mDb;

    // dataFile == null: the default sample stubs/host/contacts.txt
    public static ContactsProviderStandIn install(String dataFile) {
        ContactsProviderStandIn provider = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        provider.load(new File(dataFile != null ? dataFile : "stubs/host/contacts.txt"));
        return provider;
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, account_type TEXT, account_name TEXT, is_profile INTEGER)");
        mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, is_super_primary INTEGER DEFAULT 0, data1, data2, data3, data15)");
        // the joined view of the data rows, as ContactsContract.Data shows them; a contact's photo is its newest super primary photo row
        // (the app inserts the profile's photo anew, as Data queries don't show the profile's rows)
        mDb.execSQL("CREATE VIEW data_joined AS SELECT d.*, r.contact_id, r.display_name, r.account_type AS account_type_and_data_set, r.account_name, "
                + "r.is_profile, 'lookup' || r.contact_id AS lookup, (SELECT p._id FROM data p JOIN raw_contacts pr ON p.raw_contact_id = pr._id "
                + "WHERE pr.contact_id = r.contact_id AND p.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "' ORDER BY p.is_super_primary DESC, p._id DESC LIMIT 1) AS photo_id "
                + "FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id");
        mDb.execSQL("CREATE VIEW view_data AS SELECT *, CASE WHEN photo_id IS NULL THEN NULL ELSE '" + ContactsContract.Contacts.CONTENT_URI
                + "/' || contact_id END AS photo_uri FROM data_joined");
        return true;
    }

    // one raw contact per line: contact id ("me" = the profile) | name | account type | account name | numbers (comma separated) | photo file
    private void load(File file) {
        try {
            long rawId = 0;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#"))
                    continue;
                String[] f = line.split("\\|", -1);
                rawId++;
                boolean profile = f[0].equals("me");
                ContentValues raw = new ContentValues();
                raw.put("_id", rawId);
                raw.put("contact_id", profile ? ContactsContract.Profile.MIN_ID : Long.parseLong(f[0]));
                raw.put("display_name", f[1]);
                raw.put("account_type", f[2]);
                raw.put("account_name", f[3]);
                raw.put("is_profile", profile ? 1 : 0);
                mDb.insert("raw_contacts", null, raw);
                ContentValues name = new ContentValues();
                name.put("data1", f[1]);
                insertData(rawId, StructuredName.CONTENT_ITEM_TYPE, name);
                for (String number : f[4].split(",")) {
                    if (!number.trim().isEmpty()) {
                        ContentValues phone = new ContentValues();
                        phone.put("data1", number.trim());
                        phone.put("data2", Phone.TYPE_MOBILE);
                        insertData(rawId, Phone.CONTENT_ITEM_TYPE, phone);
                    }
                }
                if (f.length > 5 && !f[5].isEmpty()) {
                    ContentValues photo = new ContentValues();
                    photo.put("data15", Files.readAllBytes(new File(file.getParentFile(), f[5]).toPath()));
                    photo.put("is_super_primary", 1);
                    insertData(rawId, Photo.CONTENT_ITEM_TYPE, photo);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void insertData(long rawId, String mimeType, ContentValues values) {
        values.put("raw_contact_id", rawId);
        values.put("mimetype", mimeType);
        mDb.insert("data", null, values);
    }

    // the photo (Photo.PHOTO) of a raw contact, null if it has none
    public byte[] getPhoto(long rawContactId) {
        Cursor c = mDb.rawQuery("SELECT data15 FROM data WHERE raw_contact_id = ? AND mimetype = ? ORDER BY is_super_primary DESC, _id DESC", new String[]{String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE});
        try {
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the three matched URIs are answered here; the real contacts provider serves many
        // more, such as contacts and raw contacts, where this throws IllegalArgumentException.
        switch (MATCHER.match(uri)) {
            case DATA:
            case PROFILE_DATA:
                String where = "is_profile = " + (MATCHER.match(uri) == PROFILE_DATA ? 1 : 0) + (selection != null ? " AND (" + selection + ")" : "");
                // the app appends " limit n offset m" to the sort order, which SQLite takes as it is
                return mDb.query("view_data", projection, where, selectionArgs, null, null, sortOrder);
            case CONTACT_PHOTO:
                return mDb.query("view_data", projection, "_id = photo_id AND contact_id = ?", new String[]{uri.getPathSegments().get(1)}, null, null, null);
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the data URI takes inserts in this stub, while the real contacts provider also
        // accepts raw contacts, profile data and others.
        if (MATCHER.match(uri) != DATA)
            throw new IllegalArgumentException("Unknown URI " + uri);
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, mDb.insert("data", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != DATA)
            throw new IllegalArgumentException("Unknown URI " + uri);
        return mDb.update("data", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every delete throws in this stub, whereas the real contacts provider deletes the
        // matching rows.
        throw new UnsupportedOperationException("The app deletes no contact data");
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for any URI here, unlike the real contacts provider, which returns the MIME
        // type of its URIs.
        return null;
    }
}
