/*
 * Robolectric tests of the app object, its preferences, its key-value cache, phone number
 * normalisation and the DAO database. They check that the preferences write through to shared
 * preferences, that the database opens at the current schema, that matches and auto links survive
 * a round trip through the DAOs and disappear with their phone contact row, and that older schemas
 * are upgraded. The upgrade tests share openOldDatabase, which closes MainApp's database, rebuilds
 * an older schema by hand and reopens it through DBOpenHelper, so the upgrade runs before the test
 * reads anything.
 */
package com.michaelflisar.socialcontactphotosync.app;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.michaelflisar.socialcontactphotosync.db.dao.AutoLinkDao;
import com.michaelflisar.socialcontactphotosync.db.dao.DBPhoneContact;
import com.michaelflisar.socialcontactphotosync.db.dao.DBPhoneContactDao;
import com.michaelflisar.socialcontactphotosync.db.dao.DaoMaster;
import com.michaelflisar.socialcontactphotosync.db.dao.DaoSession;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.db.dao.Match;
import com.michaelflisar.socialcontactphotosync.db.dao.MatchDao;
import com.michaelflisar.socialcontactphotosync.db.dao.SimilDao;
import com.michaelflisar.socialcontactphotosync.db.helper.DBMan;
import com.michaelflisar.socialcontactphotosync.db.helper.DBOpenHelper;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.TwitterContact;
import com.michaelflisar.socialcontactphotosync.utils.DataUtil;
import com.michaelflisar.socialcontactphotosync.utils.PhoneNumberTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainAppDbTest
{
    @Test
    public void androidStartsMainAppWithPrefsDatabaseAndCache()
    {
        Context app = RuntimeEnvironment.getApplication();
        // MainApp.get() must be the very Application Robolectric built, so every test that reaches
        // MainApp shares the one app instance.
        assertSame(app, MainApp.get());

        MainApp.getPrefs().syncHour(7);
        // The default of -1 makes a setter that never wrote to the "mainPrefs" file fail here
        // instead of passing by chance.
        assertEquals(7, app.getSharedPreferences("mainPrefs", Context.MODE_PRIVATE).getInt("syncHour", -1));

        assertTrue(app.getDatabasePath(DBMan.DB_NAME).exists());
        // A fresh install must be created directly at SCHEMA_VERSION, with no upgrade involved,
        // and start with no phone contact rows.
        assertEquals(DaoMaster.SCHEMA_VERSION, MainApp.getDS().getDatabase().getVersion());
        assertEquals(0, MainApp.getDS().getDBPhoneContactDao().count());

        MainApp.cache("load_1", "a");
        MainApp.cache("load_2", "b");
        MainApp.cache("login_1", "c");
        // Removal goes by key prefix: "load_1" and "load_2" start with "load_" and go, while
        // "login_1" shares only "lo" and stays.
        MainApp.clearCachedStartsWith("load_");
        assertNull(MainApp.getCached("load_1"));
        assertNull(MainApp.getCached("load_2"));
        assertEquals("c", MainApp.getCached("login_1"));
        MainApp.clearCache();
        assertNull(MainApp.getCached("login_1"));
    }

    @Test
    public void phoneNumbersAreNormalisedWithTheSimOrTheManualCountry()
    {
        TelephonyManager tm = (TelephonyManager) MainApp.get().getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM country set to "de" and no manual prefix, the leading 0 and the space are
        // dropped and +49 goes in front: "0171 1234567" becomes "+491711234567".
        Shadows.shadowOf(tm).setSimCountryIso("de");
        assertEquals("+491711234567", PhoneNumberTools.normalizeNumber("0171 1234567", null, false));

        // The manual prefix wins over the SIM country, so the same input now gets +43.
        MainApp.getPrefs().useManualCountryPrefix(true);
        MainApp.getPrefs().manualCountryPrefix("43");
        assertEquals("+431711234567", PhoneNumberTools.normalizeNumber("0171 1234567", null, false));
        // With normMode set to 0 the same number is expected with "00" in place of "+".
        MainApp.getPrefs().normMode(0);
        assertEquals("00431711234567", PhoneNumberTools.normalizeNumber("0171 1234567", null, false));
    }

    @Test
    public void phoneContactRowWithMatchAndAutoLinkIsWrittenAndReadBack()
    {
        PhoneContact contact = insertPhoneContact(42L);
        // addMatch stores a match and also an auto link whose id is that match's id, as checked
        // below.
        Match match = DataUtil.addMatch(contact, similItem(new TwitterContact("tw1", "Tom", null, null)));

        // Clearing the session drops its cached entities, so the query below reads a new object
        // from the database and not the one already in memory.
        MainApp.getDS().clear();
        DBPhoneContact read = MainApp.getDS().getDBPhoneContactDao().queryBuilder().where(DBPhoneContactDao.Properties.PhoneRawId.eq(42L)).unique();
        assertNotSame(contact.getDBPhoneContact(), read);
        assertEquals(match.getMatchId(), read.getAutoLink().getAutoLinkId());
        assertSame(BaseDef.TypeTwitter, read.getAutoLink().getAutoLinkContactType());
        assertEquals(1, read.getMatch().size());
        assertSame(BaseDef.TypeTwitter, read.getMatchWithMatchId(match.getMatchId()).getMatchContactType());
        // A match added through addMatch is stored as not auto-matched.
        assertFalse(read.getMatch().get(0).getAutoMatched());
    }

    @Test
    public void newAutoLinkReplacesOldOneAndOrphanRowTakesItsLinksAlong()
    {
        PhoneContact contact = insertPhoneContact(43L);
        DataUtil.addMatch(contact, similItem(new TwitterContact("tw1", "Tom", null, null)));
        Match second = DataUtil.addMatch(contact, similItem(new TwitterContact("tw2", "Tim", null, null)));

        DaoSession ds = MainApp.getDS();
        assertEquals(2, ds.getMatchDao().count());
        // Two matches leave one auto link, carrying the second match's id, so a newer auto link
        // replaces the older one instead of being added next to it.
        assertEquals(1, ds.getAutoLinkDao().count());
        assertEquals(second.getMatchId(), ds.getAutoLinkDao().loadAll().get(0).getAutoLinkId());

        // Deleting the row with its dependencies must also remove both match rows and the auto
        // link, leaving all three tables empty.
        contact.getDBPhoneContact().deleteWithDependencies();
        assertEquals(0, ds.getDBPhoneContactDao().count());
        assertEquals(0, ds.getMatchDao().count());
        assertEquals(0, ds.getAutoLinkDao().count());
    }

    @Test
    public void upgradeFromVersion1KeepsRowsAndAddsLaterTablesAndColumns()
    {
        // Version 1 built MATCH with this SQL because MatchDao's table is only created from
        // version 2. The rows point contact 1 at auto link 5, and match 7 at phone row 1.
        SQLiteDatabase db = openOldDatabase(1,
                "CREATE TABLE 'MATCH' ('_id' INTEGER PRIMARY KEY ,'FK_PHONE_ID' INTEGER,'MATCH_TYPE' INTEGER,'MATCH_ID' TEXT)",
                "INSERT INTO DBPHONE_CONTACT (_id, PHONE_RAW_ID, FK_AUTO_LINK_ID, LAST_CONTACT_HASH) VALUES (1, 42, 5, 'hash')",
                "INSERT INTO AUTO_LINK (_id, AUTO_LINK_TYPE, AUTO_LINK_ID) VALUES (5, 3, '3|tw1')",
                "INSERT INTO 'MATCH' (_id, FK_PHONE_ID, MATCH_TYPE, MATCH_ID) VALUES (7, 1, 3, '3|tw1')");
        // The upgrade has already run inside openOldDatabase, so this session sees the upgraded
        // schema.
        DaoSession ds = new DaoMaster(db).newSession();

        DBPhoneContact row = ds.getDBPhoneContactDao().load(1L);
        assertEquals("hash", row.getLastContactHash());
        assertEquals("3|tw1", row.getAutoLink().getAutoLinkId());
        assertEquals(Long.valueOf(7), row.getMatch().get(0).getId());
        // The AUTO_MATCHED column added by the upgrade reads false for a row that existed before
        // it.
        assertFalse(row.getMatch().get(0).getAutoMatched());

        assertEquals(0, ds.getSimilDao().count());
        // The insert only works if the upgrade created MANUAL_NETWORK_CONTACT with its imported
        // and data columns.
        ds.insert(new ManualNetworkContact(null, 5, "fb1", "Tom", true, "data"));
        assertTrue(ds.getManualNetworkContactDao().loadAll().get(0).getImported());
        assertEquals(0, ds.getMePersonDao().count());
    }

    @Test
    public void upgradeFromVersion5AddsManualContactColumnsToKeptRows()
    {
        // At version 5 the manual contact table lacks the imported and data columns, which the
        // upgrade has to add.
        SQLiteDatabase db = openOldDatabase(5,
                "CREATE TABLE 'MANUAL_NETWORK_CONTACT' ('_id' INTEGER PRIMARY KEY ,'NETWORK_TYPE' INTEGER,'NETWORK_ID' TEXT,'NETWORK_NAME' TEXT)",
                "INSERT INTO MANUAL_NETWORK_CONTACT (_id, NETWORK_TYPE, NETWORK_ID, NETWORK_NAME) VALUES (3, 5, 'fb1', 'Tom')");

        ManualNetworkContact kept = new DaoMaster(db).newSession().getManualNetworkContactDao().load(3L);
        assertEquals("Tom", kept.getNetworkName());
        assertFalse(kept.getImported());
        // For a row kept across the upgrade, the added columns read as not imported and an empty
        // data string.
        assertEquals("", kept.getData());
        assertTrue(columns(db, "ME_PERSON").size() > 1);
    }

    @Test
    public void upgradeFromVersion3CreatesTheTablesOfVersion4On()
    {
        // Version 3 had no manual contact table, so the upgrade must create it already carrying
        // the DATA column.
        SQLiteDatabase db = openOldDatabase(3);
        assertTrue(columns(db, "MANUAL_NETWORK_CONTACT").contains("DATA"));
        assertTrue(columns(db, "ME_PERSON").size() > 1);
    }

    // --------------------
    // Helper
    // --------------------

    private static PhoneContact insertPhoneContact(long rawId)
    {
        // A null id lets the DAO assign one on insert. The raw id is the value the tests query the
        // row by.
        DBPhoneContact row = new DBPhoneContact(null, rawId, null, null, null, null, null);
        MainApp.getDS().getDBPhoneContactDao().insert(row);
        PhoneContact contact = new PhoneContact(1, rawId, null, false);
        // Linking the row to the PhoneContact is what lets DataUtil reach the database row from
        // the contact.
        contact.setDBContact(row);
        return contact;
    }

    private static ISimilItem similItem(final BaseNetworkContact networkContact)
    {
        // Only the network contact varies between these items; similarity is fixed at 1 and all
        // items compare equal.
        return new ISimilItem()
        {
            public Float getSimil() { return 1f; }
            public int compareTo(ISimilItem item) { return 0; }
            public String getFormattedSimil() { return "100%"; }
            public BaseNetworkContact getNetworkContact() { return networkContact; }
        };
    }

    // replaces the app's database by one of an older schema version (tables of version 1 plus the given SQL)
    // and opens it the way MainApp does, so that DBUpdater upgrades it
    private static SQLiteDatabase openOldDatabase(int version, String... sql)
    {
        Context app = RuntimeEnvironment.getApplication();
        // The session's handle is closed first so the database file can be deleted and recreated
        // under the same name.
        MainApp.getDS().getDatabase().close();
        app.deleteDatabase(DBMan.DB_NAME);
        SQLiteDatabase old = app.openOrCreateDatabase(DBMan.DB_NAME, Context.MODE_PRIVATE, null);
        // Contact and auto link tables exist from version 1, MATCH from version 2 and SIMIL from
        // version 3, as the version checks encode.
        DBPhoneContactDao.createTable(old, false);
        AutoLinkDao.createTable(old, false);
        if (version > 1)
            MatchDao.createTable(old, false);
        if (version > 2)
            SimilDao.createTable(old, false);
        // The extra SQL runs after the base tables, so it can add the older form of a table or
        // fill rows into any of them.
        for (String s : sql)
            old.execSQL(s);
        // The stored user version is what DBOpenHelper compares against the current schema, so the
        // upgrade starts from exactly this version.
        old.setVersion(version);
        old.close();
        return new DBOpenHelper(app).getWritableDatabase();
    }

    private static List<String> columns(SQLiteDatabase db, String table)
    {
        List<String> cols = new ArrayList<>();
        // Each row of table_info describes one column, and index 1 holds the column name.
        Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
        while (c.moveToNext())
            cols.add(c.getString(1));
        c.close();
        return cols;
    }
}
