/*
 * Holds the SQLite database file name, "data" plus the ".db" ending.
 */
package com.michaelflisar.socialcontactphotosync.db.helper;

public class DBMan
{

	public static final String DB_NAME_WITHOUT_ENDING = "data";
	public static final String DB_NAME = DB_NAME_WITHOUT_ENDING + ".db";
}
