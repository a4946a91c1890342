/*
 * greenDAO data access object that maps AutoLink onto the AUTO_LINK table, whose columns _id,
 * AUTO_LINK_TYPE and AUTO_LINK_ID match Property ordinals 0 to 2. createTable and dropTable manage
 * the schema. bindValues writes an entity into an insert or update statement, and the readEntity
 * variants build or refill an entity from a cursor row starting at a given offset. After an
 * insert, the new row id is written back into the entity.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AutoLinkDao extends AbstractDao<AutoLink, Long> {

    public static final String TABLENAME = "AUTO_LINK";

    /**
     * Properties of entity AutoLink.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * true marks the primary key, which is stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AutoLinkType = new Property(1, Integer.class, "autoLinkType", false, "AUTO_LINK_TYPE");
        public final static Property AutoLinkId = new Property(2, String.class, "autoLinkId", false, "AUTO_LINK_ID");
    };


    public AutoLinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias for the SQLite rowid, so inserting with a null id
        // lets SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "'AUTO_LINK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'AUTO_LINK_TYPE' INTEGER," + // 1: autoLinkType
                "'AUTO_LINK_ID' TEXT);"); // 2: autoLinkId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AUTO_LINK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AutoLink entity) {
        // Bindings are cleared first so that a null field leaves its parameter NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQL parameters are 1-based, so each parameter index is the property ordinal plus
            // one.
            stmt.bindLong(1, id);
        }
 
        Integer autoLinkType = entity.getAutoLinkType();
        if (autoLinkType != null) {
            stmt.bindLong(2, autoLinkType);
        }
 
        String autoLinkId = entity.getAutoLinkId();
        if (autoLinkId != null) {
            stmt.bindString(3, autoLinkId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns sit after other columns in a joined cursor; column
        // offset+0 is the id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AutoLink readEntity(Cursor cursor, int offset) {
        AutoLink entity = new AutoLink( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // autoLinkType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // autoLinkId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AutoLink entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAutoLinkType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAutoLinkId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AutoLink entity, long rowId) {
        // This runs after an insert, so the entity's id matches the row SQLite created.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AutoLink entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows for this entity.
        return true;
    }
    
}
