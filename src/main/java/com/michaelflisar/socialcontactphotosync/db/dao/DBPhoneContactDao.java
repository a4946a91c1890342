/*
 * Maps DBPhoneContact objects to rows of the DBPHONE_CONTACT table through greenDAO's AbstractDao,
 * with a Long id as the key. Properties, createTable, bindValues and both readEntity methods
 * describe the same seven columns in the same order, so a column that is added or moved must be
 * changed in all four places. Writes go from the entity through bindValues into a statement, and
 * reads go from a cursor through readEntity, with each SQL NULL becoming a Java null. Unlike
 * ManualNetworkContactDao, MatchDao and MePersonDao, this DAO keeps its session and hands it to
 * every entity it attaches.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBPhoneContactDao extends AbstractDao<DBPhoneContact, Long> {

    /**
     * Holds the same text as the quoted table name in createTable and dropTable, which build their
     * SQL from literals and do not read this constant.
     */
    public static final String TABLENAME = "DBPHONE_CONTACT";

    /**
     * Properties of entity DBPhoneContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used in readEntity and is one less than the
         * statement index used in bindValues. Only Id is the key, and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneRawId = new Property(1, Long.class, "phoneRawId", false, "PHONE_RAW_ID");
        public final static Property FkAutoLinkId = new Property(2, Long.class, "fkAutoLinkId", false, "FK_AUTO_LINK_ID");
        public final static Property LastInputHash = new Property(3, String.class, "lastInputHash", false, "LAST_INPUT_HASH");
        public final static Property LastContactHash = new Property(4, String.class, "lastContactHash", false, "LAST_CONTACT_HASH");
        /**
         * The Date is not stored as text but as the INTEGER millisecond count from Date.getTime().
         */
        public final static Property LastUpdateDate = new Property(5, java.util.Date.class, "lastUpdateDate", false, "LAST_UPDATE_DATE");
        /**
         * The Boolean is stored as INTEGER 1 or 0, and any nonzero value is read back as true.
         */
        public final static Property LastUpdateSeenByUser = new Property(6, Boolean.class, "lastUpdateSeenByUser", false, "LAST_UPDATE_SEEN_BY_USER");
    };

    /**
     * Kept so that attachEntity can pass it on to each entity this DAO attaches.
     */
    private DaoSession daoSession;


    public DBPhoneContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because '_id' is INTEGER PRIMARY KEY, it aliases the SQLite rowid, so a row inserted
        // without an id gets one from SQLite. No column is declared NOT NULL, so every non-key
        // column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "'DBPHONE_CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PHONE_RAW_ID' INTEGER," + // 1: phoneRawId
                "'FK_AUTO_LINK_ID' INTEGER," + // 2: fkAutoLinkId
                "'LAST_INPUT_HASH' TEXT," + // 3: lastInputHash
                "'LAST_CONTACT_HASH' TEXT," + // 4: lastContactHash
                "'LAST_UPDATE_DATE' INTEGER," + // 5: lastUpdateDate
                "'LAST_UPDATE_SEEN_BY_USER' INTEGER);"); // 6: lastUpdateSeenByUser
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBPHONE_CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBPhoneContact entity) {
        // The statement is reused across entities, so it must be cleared first. Without the clear,
        // a field that is null now would keep the value bound for the previous entity instead of
        // being written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so it is NULL, and on insert SQLite then picks the
        // rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long phoneRawId = entity.getPhoneRawId();
        if (phoneRawId != null) {
            stmt.bindLong(2, phoneRawId);
        }
 
        Long fkAutoLinkId = entity.getFkAutoLinkId();
        if (fkAutoLinkId != null) {
            stmt.bindLong(3, fkAutoLinkId);
        }
 
        String lastInputHash = entity.getLastInputHash();
        if (lastInputHash != null) {
            stmt.bindString(4, lastInputHash);
        }
 
        String lastContactHash = entity.getLastContactHash();
        if (lastContactHash != null) {
            stmt.bindString(5, lastContactHash);
        }
 
        java.util.Date lastUpdateDate = entity.getLastUpdateDate();
        if (lastUpdateDate != null) {
            // For example, a Date 1000 ms after the epoch is written as 1000.
            stmt.bindLong(6, lastUpdateDate.getTime());
        }
 
        Boolean lastUpdateSeenByUser = entity.getLastUpdateSeenByUser();
        if (lastUpdateSeenByUser != null) {
            // true is written as 1 and false as 0. A null leaves the column NULL, which readEntity
            // returns as null, not false.
            stmt.bindLong(7, lastUpdateSeenByUser ? 1l: 0l);
        }
    }

    @Override
    protected void attachEntity(DBPhoneContact entity) {
        super.attachEntity(entity);
        // Runs after the base attach and gives the entity this DAO's session, so the entity can
        // reach the session's DAOs through it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key is at offset + 0.
        // A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBPhoneContact readEntity(Cursor cursor, int offset) {
        // Builds a new object from the seven columns that start at offset. For example, with
        // offset 0 and LAST_UPDATE_SEEN_BY_USER holding 2, getShort(6) returns 2, and 2 != 0 makes
        // the field true.
        DBPhoneContact entity = new DBPhoneContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // phoneRawId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // fkAutoLinkId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastInputHash
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastContactHash
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // lastUpdateDate
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // lastUpdateSeenByUser
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBPhoneContact entity, int offset) {
        // Refills an existing instance instead of creating one. Every field is set, including to
        // null, so no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneRawId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFkAutoLinkId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLastInputHash(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastContactHash(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastUpdateDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setLastUpdateSeenByUser(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBPhoneContact entity, long rowId) {
        // rowId is the value SQLite assigned on insert. Since _id aliases the rowid, this value is
        // the key, and it is written back so the object matches its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBPhoneContact entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class change existing entity objects in place, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
    
}
