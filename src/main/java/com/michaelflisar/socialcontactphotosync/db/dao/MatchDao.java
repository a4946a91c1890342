/*
 * Maps Match objects to rows of the MATCH table through AbstractDao, keyed by a Long id. It also
 * adds one lookup that lists every Match whose FK_PHONE_ID equals a given value. Properties,
 * createTable, bindValues and both readEntity methods list the five columns in the same order and
 * must change together. The lookup query is built the first time it is needed, and after that all
 * callers reuse it through per-thread copies.
 */
package com.michaelflisar.socialcontactphotosync.db.dao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

public class MatchDao extends AbstractDao<Match, Long> {

    public static final String TABLENAME = "MATCH";

    /**
     * Properties of entity Match.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal equals the cursor offset, and the bind index is ordinal + 1. For example,
         * AutoMatched has ordinal 4 and is bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FkPhoneId = new Property(1, Long.class, "fkPhoneId", false, "FK_PHONE_ID");
        public final static Property MatchType = new Property(2, Integer.class, "matchType", false, "MATCH_TYPE");
        public final static Property MatchId = new Property(3, String.class, "matchId", false, "MATCH_ID");
        public final static Property AutoMatched = new Property(4, Boolean.class, "autoMatched", false, "AUTO_MATCHED");
    };

    /**
     * Null until the first call of _queryDBPhoneContact_Match builds it, and after that it is kept
     * for the life of this DAO.
     */
    private Query<Match> dBPhoneContact_MatchQuery;

    public MatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FK_PHONE_ID is a plain INTEGER with no REFERENCES clause, so SQLite does not check it
        // against any other table.
        db.execSQL("CREATE TABLE " + constraint + "'MATCH' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FK_PHONE_ID' INTEGER," + // 1: fkPhoneId
                "'MATCH_TYPE' INTEGER," + // 2: matchType
                "'MATCH_ID' TEXT," + // 3: matchId
                "'AUTO_MATCHED' INTEGER);"); // 4: autoMatched
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MATCH'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Match entity) {
        // The statement is reused, so clearing it keeps a null field from reusing the value bound
        // for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long fkPhoneId = entity.getFkPhoneId();
        if (fkPhoneId != null) {
            stmt.bindLong(2, fkPhoneId);
        }
 
        Integer matchType = entity.getMatchType();
        if (matchType != null) {
            stmt.bindLong(3, matchType);
        }
 
        String matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindString(4, matchId);
        }
 
        Boolean autoMatched = entity.getAutoMatched();
        if (autoMatched != null) {
            // true is written as 1 and false as 0, while a null leaves AUTO_MATCHED as NULL.
            stmt.bindLong(5, autoMatched ? 1l: 0l);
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
    public Match readEntity(Cursor cursor, int offset) {
        // Builds a new object from the five columns that start at offset. AUTO_MATCHED holding 0
        // gives false, NULL gives null, and any nonzero value gives true.
        Match entity = new Match( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // fkPhoneId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // matchType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // matchId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // autoMatched
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Match entity, int offset) {
        // Overwrites every field of the given instance, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFkPhoneId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMatchType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMatchId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAutoMatched(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Match entity, long rowId) {
        // The rowId from the insert becomes the id, because _id aliases the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Match entity) {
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
    
    /** Internal query to resolve the "match" to-many relationship of DBPhoneContact. */
    public List<Match> _queryDBPhoneContact_Match(Long fkPhoneId) {
        // The lock covers only the check and the build. This way, two threads making the first
        // call cannot both build the query and overwrite the shared field.
        synchronized (this) {
            if (dBPhoneContact_MatchQuery == null) {
                QueryBuilder<Match> queryBuilder = queryBuilder();
                // Here eq(null) only creates the parameter slot at index 0. The real value is
                // supplied on each call by setParameter below.
                queryBuilder.where(Properties.FkPhoneId.eq(null));
                dBPhoneContact_MatchQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's copy of the query, so setting its parameter does
        // not change the value another thread is using.
        Query<Match> query = dBPhoneContact_MatchQuery.forCurrentThread();
        query.setParameter(0, fkPhoneId);
        // For example, fkPhoneId 5 returns every row whose FK_PHONE_ID is 5, or an empty list if
        // there is none.
        return query.list();
    }

}
