/*
 * Maps MePerson objects to rows of the ME_PERSON table through AbstractDao, keyed by a Long id.
 * Besides the key, the table has one INTEGER column and three TEXT columns. Properties,
 * createTable, bindValues and the two readEntity methods list the five columns in the same order
 * and must change together. A null field is written as NULL and a NULL column is read back as
 * null, with no Boolean or Date conversion involved. The session goes only to the base class.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class MePersonDao extends AbstractDao<MePerson, Long> {

    public static final String TABLENAME = "ME_PERSON";

    /**
     * Properties of entity MePerson.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal equals the cursor offset and is one less than the bind index. For example,
         * ImageUrl has ordinal 4, is bound at index 5 and is read at offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NetworkType = new Property(1, Integer.class, "networkType", false, "NETWORK_TYPE");
        public final static Property NetworkId = new Property(2, String.class, "networkId", false, "NETWORK_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
    };


    public MePersonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY aliases the rowid, so an insert without an id gets one from
        // SQLite. No column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'ME_PERSON' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NETWORK_TYPE' INTEGER," + // 1: networkType
                "'NETWORK_ID' TEXT," + // 2: networkId
                "'NAME' TEXT," + // 3: name
                "'IMAGE_URL' TEXT);"); // 4: imageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ME_PERSON'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MePerson entity) {
        // The statement is reused, so clearing it keeps a null field from inheriting the previous
        // entity's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer networkType = entity.getNetworkType();
        if (networkType != null) {
            // The Integer is widened to long for binding, and it is read back with getInt.
            stmt.bindLong(2, networkType);
        }
 
        String networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindString(3, networkId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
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
    public MePerson readEntity(Cursor cursor, int offset) {
        // Builds a new object from the five columns that start at offset. Each NULL column becomes
        // a null field.
        MePerson entity = new MePerson( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // networkType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // networkId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // imageUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MePerson entity, int offset) {
        // Overwrites every field of the given instance, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNetworkType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNetworkId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MePerson entity, long rowId) {
        // The rowId from the insert becomes the id, because _id aliases the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MePerson entity) {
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
        // Returning true lets the base class change existing objects in place, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
    
}
