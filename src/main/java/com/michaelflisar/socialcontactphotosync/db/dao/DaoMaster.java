/*
 * Holds the schema version and the set of entity DAOs. createAllTables creates all six tables, and
 * the constructor registers the six DAO classes whose configs each new DaoSession copies.
 * OpenHelper creates the tables on a new database but leaves onUpgrade to subclasses, since
 * SQLiteOpenHelper declares it abstract.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 9): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper. Raising it makes Android call onUpgrade on any database created
     * under a lower number.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DBPhoneContactDao.createTable(db, ifNotExists);
        MatchDao.createTable(db, ifNotExists);
        AutoLinkDao.createTable(db, ifNotExists);
        SimilDao.createTable(db, ifNotExists);
        ManualNetworkContactDao.createTable(db, ifNotExists);
        MePersonDao.createTable(db, ifNotExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means CREATE TABLE fails if a table already exists. onCreate runs only for a
            // database that has no version yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap, which newSession hands to
        // DaoSession. A DAO that is not registered here has no entry there.
        registerDaoClass(DBPhoneContactDao.class);
        registerDaoClass(MatchDao.class);
        registerDaoClass(AutoLinkDao.class);
        registerDaoClass(SimilDao.class);
        registerDaoClass(ManualNetworkContactDao.class);
        registerDaoClass(MePersonDao.class);
    }
    
    public DaoSession newSession() {
        // The default scope is Session, so within one session, loading the same key again returns
        // the cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
