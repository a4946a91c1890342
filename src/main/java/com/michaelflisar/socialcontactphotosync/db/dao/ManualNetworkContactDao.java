/*
 * Maps ManualNetworkContact objects to rows of the MANUAL_NETWORK_CONTACT table through
 * AbstractDao, keyed by a Long id. The six columns appear in the same order in Properties,
 * createTable, bindValues and both readEntity methods, and all of these must change together.
 * Nulls pass through in both directions: a null field is left unbound and written as NULL, and a
 * NULL column is read as null. This DAO does not keep its session, so it gives entities no
 * session.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ManualNetworkContactDao extends AbstractDao<ManualNetworkContact, Long> {

    public static final String TABLENAME = "MANUAL_NETWORK_CONTACT";

    /**
     * Properties of entity ManualNetworkContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is both the cursor offset from the entity's first column and one less than
         * the bind index. For example, Imported has ordinal 4, is bound at index 5 and is read at
         * offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * An Integer field held in an INTEGER column. bindValues writes it with bindLong, and it
         * is read back with getInt.
         */
        public final static Property NetworkType = new Property(1, Integer.class, "networkType", false, "NETWORK_TYPE");
        public final static Property NetworkId = new Property(2, String.class, "networkId", false, "NETWORK_ID");
        public final static Property NetworkName = new Property(3, String.class, "networkName", false, "NETWORK_NAME");
        public final static Property Imported = new Property(4, Boolean.class, "imported", false, "IMPORTED");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
    };


    public ManualNetworkContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY aliases the rowid, so an insert without an id gets one from
        // SQLite. No column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MANUAL_NETWORK_CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NETWORK_TYPE' INTEGER," + // 1: networkType
                "'NETWORK_ID' TEXT," + // 2: networkId
                "'NETWORK_NAME' TEXT," + // 3: networkName
                "'IMPORTED' INTEGER," + // 4: imported
                "'DATA' TEXT);"); // 5: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MANUAL_NETWORK_CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ManualNetworkContact entity) {
        // The statement is reused, so clearing it keeps a null field from inheriting the value
        // bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer networkType = entity.getNetworkType();
        if (networkType != null) {
            // The Integer is widened to long for binding.
            stmt.bindLong(2, networkType);
        }
 
        String networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindString(3, networkId);
        }
 
        String networkName = entity.getNetworkName();
        if (networkName != null) {
            stmt.bindString(4, networkName);
        }
 
        Boolean imported = entity.getImported();
        if (imported != null) {
            // true is written as 1 and false as 0, while a null leaves the column NULL.
            stmt.bindLong(5, imported ? 1l: 0l);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, giving null if it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ManualNetworkContact readEntity(Cursor cursor, int offset) {
        // Builds a new object from the six columns that start at offset. IMPORTED holding 1 gives
        // true, 0 gives false, and NULL gives null.
        ManualNetworkContact entity = new ManualNetworkContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // networkType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // networkId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // networkName
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // imported
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ManualNetworkContact entity, int offset) {
        // Overwrites every field of the given instance, nulls included, so nothing from its
        // previous state remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNetworkType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNetworkId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNetworkName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImported(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ManualNetworkContact entity, long rowId) {
        // The rowId from the insert becomes the id, because _id aliases the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ManualNetworkContact entity) {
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
        // Returning true lets the base class modify existing objects in place, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
    
}
