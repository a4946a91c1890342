/*
 * Upgrades the SQLite schema in one transaction. update starts at the case for oldVersion and
 * falls through every later case, using small SQL helpers to add columns and to create, drop or
 * recreate tables. Before any step, it gives MainApp a DAO session built on the database being
 * upgraded. newVersion is only logged, so the steps applied depend on oldVersion alone.
 */
package com.michaelflisar.socialcontactphotosync.db.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.db.dao.DaoMaster;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContactDao;
import com.michaelflisar.socialcontactphotosync.db.dao.MePersonDao;
import com.michaelflisar.socialcontactphotosync.db.dao.SimilDao;
import com.michaelflisar.swissarmy.logging.L;

import java.util.ArrayList;
import java.util.List;

public class DBUpdater
{
	private static final String TBL_TMP = "tmp";
	
	public static void update (SQLiteDatabase db, int oldVersion, int newVersion)
	{
		L.d(DBUpdater.class, "DB - Updatecheck: " + oldVersion + " => " + newVersion);
		
		// The session wraps the very db handle being upgraded.
		MainApp.setDaoSessionForDBUpdater(new DaoMaster(db).newSession());
		db.beginTransaction();
				
		// each case falls through so that all later steps are applied as well
		switch (oldVersion)
		{
			// Example: oldVersion 3 runs cases 3 through 8, creating MANUAL_NETWORK_CONTACT,
			// skipping both column additions, then creating and rebuilding the MePerson table; an
			// oldVersion with no case, such as 9, runs no step.
			case 1:
				addColumn(db, "MATCH", "AUTO_MATCHED", "INTEGER", "0");
			case 2:
				SimilDao.createTable(db, true);
			case 3:
			case 4:
				ManualNetworkContactDao.createTable(db, true);
			case 5:
				// Below version 5, case 4 created this table in the same run, so the column is
				// added only when the table already existed.
				if (oldVersion >= 5)
					addColumn(db, "MANUAL_NETWORK_CONTACT", "IMPORTED", "INTEGER", "0");
			case 6:
				if (oldVersion >= 5)
					addColumn(db, "MANUAL_NETWORK_CONTACT", "DATA", "Text", "");
			case 7:
			{
				MePersonDao.createTable(db, true);
			}
			case 8:
			{
				// Dropping before recreating discards all MePerson rows; from oldVersion 7 the
				// table is created in case 7 and rebuilt here at once.
				MePersonDao.dropTable(db, true);
				MePersonDao.createTable(db, true);
			}
		}
		// Without marking success, endTransaction would roll back every step above.
		db.setTransactionSuccessful();
		db.endTransaction();
		L.d(DBUpdater.class, "DB - Update fertig!");
	}
	
	// -----------------------------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------- Sonstiges ---------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------------------------------
	
	@SuppressWarnings("unused")
	private static void setAllValues (SQLiteDatabase db, String tableName, String columnName, String value)
	{
		db.execSQL("UPDATE " + tableName + " SET " + columnName + "=" + value);
	}
	
	// -----------------------------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------- Fallback 1 -----------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------------------------------
	
	@SuppressWarnings("unused")
	private static void dropTable (SQLiteDatabase db, String tableName)
	{
		db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
	}
	
	@SuppressWarnings("unused")
	private static void renameTable (SQLiteDatabase db, String oldName, String newName)
	{
		// A table already holding the new name is dropped first, so the rename cannot collide with
		// it.
		dropTable(db, newName);
		db.execSQL("ALTER TABLE " + oldName + " RENAME TO " + newName);
	}
	
	private static void addColToSelect (String select, String colName)
	{
		if (select.length() == 0)
		{
			select = "'" + colName + "'";
		}
		else
		{
			select = select + ", '" + colName + "'";
		}
	}
	
	@SuppressWarnings("unused")
	private static void addColumn (SQLiteDatabase db, String tableName, String colName, String type, String defaultValue)
	{
		// SQLite gives rows that already exist the default value for the new column.
		db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN '" + colName + "' " + type + " DEFAULT '" + defaultValue + "'");
	}
	
	@SuppressWarnings("unused")
	private static void copyTable (SQLiteDatabase db, String fromTable, String toTable)
	{
		// SELECT * copies columns by position, so both tables need the same column count and
		// order.
		db.execSQL("INSERT INTO " + toTable + " SELECT * FROM " + fromTable);
	}
	
	// -----------------------------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------- Fallback 2 -----------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------------------------------
	
	private static List<String> getTableColumns (SQLiteDatabase db, String tableName)
	{
		ArrayList<String> cols = new ArrayList<String>();
		Cursor c = db.rawQuery("pragma table_info(" + tableName + ");", null);
		while (c.moveToNext())
		{
			cols.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return cols;
	}
}
