/*
 * Maps Simil entities to the SIMIL SQLite table through greenDAO: createTable and dropTable manage
 * the table and its four indexes, bindValues writes an entity's fields into an insert or update
 * statement, and readKey and the readEntity methods rebuild entities from a cursor row. Column
 * positions are shared by all of these: Property ordinal n is cursor column offset+n and statement
 * parameter n+1. The order in Properties, the CREATE TABLE text, bindValues and readEntity must
 * therefore stay in step. After an insert, updateKeyAfterInsert copies SQLite's row id back into
 * the entity.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SimilDao extends AbstractDao<Simil, Long> {

    public static final String TABLENAME = "SIMIL";

    /**
     * Properties of entity Simil.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * As an INTEGER PRIMARY KEY, _id is SQLite's rowid, so a row inserted with no id gets one
         * assigned.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, Integer.class, "contactId", false, "CONTACT_ID");
        public final static Property NetworkContactId = new Property(2, String.class, "networkContactId", false, "NETWORK_CONTACT_ID");
        public final static Property NetworkContactType = new Property(3, Integer.class, "networkContactType", false, "NETWORK_CONTACT_TYPE");
        /**
         * Stored as REAL: the Float is widened to double when bound and narrowed back with
         * getFloat when read.
         */
        public final static Property Simil = new Property(4, Float.class, "simil", false, "SIMIL");
    };


    public SimilDao(DaoConfig config) {
        super(config);
    }
    
    public SimilDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and on all four index statements, so with ifNotExists
        // true a repeated call, as the upgrade code makes, leaves existing objects in place
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SIMIL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTACT_ID' INTEGER," + // 1: contactId
                "'NETWORK_CONTACT_ID' TEXT," + // 2: networkContactId
                "'NETWORK_CONTACT_TYPE' INTEGER," + // 3: networkContactType
                "'SIMIL' REAL);"); // 4: simil
        db.execSQL("CREATE INDEX " + constraint + "IDX_SIMIL_CONTACT_ID ON SIMIL" +
                " (CONTACT_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SIMIL_NETWORK_CONTACT_ID ON SIMIL" +
                " (NETWORK_CONTACT_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SIMIL_NETWORK_CONTACT_TYPE ON SIMIL" +
                " (NETWORK_CONTACT_TYPE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SIMIL_SIMIL ON SIMIL" +
                " (SIMIL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SIMIL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Simil entity) {
        // The statement is reused for many entities; clearing resets every parameter to NULL, so a
        // null field skipped below is written as NULL rather than as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, one more than the Property ordinal.
            stmt.bindLong(1, id);
        }
 
        Integer contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(2, contactId);
        }
 
        String networkContactId = entity.getNetworkContactId();
        if (networkContactId != null) {
            stmt.bindString(3, networkContactId);
        }
 
        Integer networkContactType = entity.getNetworkContactType();
        if (networkContactType != null) {
            stmt.bindLong(4, networkContactType);
        }
 
        Float simil = entity.getSimil();
        if (simil != null) {
            stmt.bindDouble(5, simil);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so rows whose leading columns
        // hold other data can be read too.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Simil readEntity(Cursor cursor, int offset) {
        Simil entity = new Simil( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // networkContactId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // networkContactType
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4) // simil
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Simil entity, int offset) {
        // Refreshes an existing object in place, overwriting every field and using null for a NULL
        // column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNetworkContactId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNetworkContactType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSimil(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Simil entity, long rowId) {
        // Example: an entity with null id that SQLite stores as row 42 then returns 42 from
        // getId().
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Simil entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
