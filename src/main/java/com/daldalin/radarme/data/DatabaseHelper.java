/*
 * Defines the SQLite schema for the app's local database. It holds a destinations table, with
 * latitude and longitude stored as text and a text creation timestamp, plus a generic parameter
 * table with typed value slots. SQLiteOpenHelper calls onCreate when the database file is first
 * created. It calls onUpgrade when DATABASE_VERSION is higher than the stored version, and the
 * upgrade drops and recreates both tables.
 */
package com.daldalin.radarme.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Table and column names are public so the DAO builds its queries and ContentValues from the
	 * same strings the schema uses.
	 */
	public static final String DESTINATIONS = "DESTINATIONS";
	public static final String DESTINATIONS_ID = "_id";
	public static final String DESTINATIONS_NAME = "destination_name";
	public static final String DESTINATIONS_COMMENT = "comment";
	public static final String DESTINATIONS_LATITUDE = "latitude";
	public static final String DESTINATIONS_LONGITUDE = "longitude";
	public static final String DESTINATIONS_DATE_CREATED = "date_created";

	private static final String DATABASE_NAME = "daldalin.radarme.db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which discards every stored row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String CREATE = "CREATE TABLE IF NOT EXISTS ";
	
	// Database creation sql statement
	private static final String DESTINATIONS_CREATE = CREATE + DESTINATIONS + " ( " + 
			DESTINATIONS_ID + " integer primary key autoincrement, " +
			DESTINATIONS_NAME + " text not null, " +
			DESTINATIONS_COMMENT + " text, " +
			DESTINATIONS_LATITUDE + " text not null, " +
			DESTINATIONS_LONGITUDE + " text not null, " +
			DESTINATIONS_DATE_CREATED + " text not null" +  " );";
	
	/**
	 * Generic parameter table: each row is tagged by param_type and carries one blob plus two
	 * values, each in text, integer or datetime-as-text form.
	 */
	private static final String RM_PARAMS_CREATE = CREATE + "RM_PARAMS" + " ( " +
			"_id" + " integer primary key autoincrement, " +
			"param_type" + " text not null, " +
			"value_blob" + " blob, " +
			"value_1_text" + " text, " +
			"value_1_num" + " integer, " +
			"value_1_datetime" + " text, " +
			"value_2_text" + " text, " +
			"value_2_num" + " integer, " +
			"value_2_datetime" + " text );";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DESTINATIONS_CREATE);
		database.execSQL(RM_PARAMS_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped before onCreate runs, so an upgrade keeps no destinations or
		// parameters.
		db.execSQL("DROP TABLE IF EXISTS " + DESTINATIONS);
		db.execSQL("DROP TABLE IF EXISTS " + "RM_PARAMS");
		onCreate(db);
	}

}
