package com.michaelflisar.socialcontactphotosync.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.michaelflisar.socialcontactphotosync.db.dao.DaoMaster;

/**
 * Handles db updates if a new version is used!
 */
public class DBOpenHelper extends DaoMaster.OpenHelper
{

	public DBOpenHelper (Context context)
	{
		super(context, DBMan.DB_NAME, null);
	}
	
	/**
	 * Führt das Update durch, wenn sich die DB version geändert hat
	 */
	@Override
	public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion)
	{
		DBUpdater.update(db, oldVersion, newVersion);
	}
}
