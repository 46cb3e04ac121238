/*
 * Wraps the destinations table with insert, update, delete and read operations. open must run
 * before any other method, because database is assigned only there; close releases it through the
 * helper. Each write runs in its own transaction. Rows become Destination objects by reading
 * cursor columns in the order of the columns array. Listing and last-row lookups sort by the
 * creation timestamp text, newest first.
 */
package com.daldalin.radarme.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldalin.radarme.common.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DestinationDao {

	// Database fields
	private SQLiteDatabase database;
	private DatabaseHelper helper;
	/**
	 * readDestination reads by index, so this order (0 id through 5 date_created) must match it;
	 * reordering here without changing that method would put values in the wrong fields.
	 */
	private String[] columns = { DatabaseHelper.DESTINATIONS_ID, DatabaseHelper.DESTINATIONS_NAME, 
			DatabaseHelper.DESTINATIONS_COMMENT, 
			DatabaseHelper.DESTINATIONS_LATITUDE, 
			DatabaseHelper.DESTINATIONS_LONGITUDE, 
			DatabaseHelper.DESTINATIONS_DATE_CREATED };

	public DestinationDao(Context context) {
		helper = new DatabaseHelper(context);
	}

	private Destination readDestination(Cursor cursor) {

		Destination destination = new Destination();
		destination.setId(cursor.getLong(0));
		destination.setName(cursor.getString(1));
		destination.setComment(cursor.getString(2));
		destination.setLatitude(cursor.getString(3));
		destination.setLongitude(cursor.getString(4));
		destination.setDateCreated(cursor.getString(5));

		return destination;
	}
	
	/**
	 * Zero-padded year-month-day hour-minute-second text, so sorting date_created as a string
	 * follows time order, which the DESC queries below depend on.
	 */
	private String currentTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(new Date());
	}

	/**
	 * Inserts a row stamped with the current time, then re-queries it by the returned row id so
	 * the caller gets the stored values, including the generated id.
	 */
	public Destination insertDestination(String name, String comment, String latitude, String longitude) {
		long insertId = 0L;
		
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.DESTINATIONS_NAME, name);
		values.put(DatabaseHelper.DESTINATIONS_COMMENT, comment);
		values.put(DatabaseHelper.DESTINATIONS_LATITUDE, latitude);
		values.put(DatabaseHelper.DESTINATIONS_LONGITUDE, longitude);
		values.put(DatabaseHelper.DESTINATIONS_DATE_CREATED, currentTimestamp());
		
		try {
			database.beginTransaction();

			// insert returns the row id assigned by the autoincrement primary key.
			insertId = database.insert(DatabaseHelper.DESTINATIONS, null,
					values);
			database.setTransactionSuccessful();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; an exception
			// before that rolls the insert back.
			database.endTransaction();
		}
		
		Cursor cursor = database.query(DatabaseHelper.DESTINATIONS,
				this.columns, DatabaseHelper.DESTINATIONS_ID + " = "
						+ insertId, null, null, null, null);
		cursor.moveToFirst();
		Destination destination = readDestination(cursor);
		cursor.close();

		return destination;
	}

	public void open() {
		database = helper.getWritableDatabase();
	}

	/**
	 * An id with no matching row deletes nothing and raises no error.
	 */
	public void deleteDestination(long id) {
		AppUtils.log("Comment deleted with id: " + id);
		try {
			database.beginTransaction();

			database.delete(DatabaseHelper.DESTINATIONS,
					DatabaseHelper.DESTINATIONS_ID + " = " + id, null);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Only name and coordinates change; comment and date_created keep their stored values, and the
	 * id is passed as a bound argument.
	 */
	public void updateDestination(long id, String name, String latitude, String longitude) {
		AppUtils.log("Updating destination is = " + id);
		
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.DESTINATIONS_NAME, name);
		values.put(DatabaseHelper.DESTINATIONS_LATITUDE, latitude);
		values.put(DatabaseHelper.DESTINATIONS_LONGITUDE, longitude);
		
		try {
			database.beginTransaction();
			
			database.update(DatabaseHelper.DESTINATIONS,
					values,
					DatabaseHelper.DESTINATIONS_ID + " = ?",
					new String[] {String.valueOf(id)});
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Closing the helper closes the database it handed out, so open must be called again before
	 * further use.
	 */
	public void close() {
		helper.close();
	}

	public List<Destination> getAllDestinations() {
		List<Destination> destinations = new ArrayList<Destination>();

		// Newest first by date_created text; rows created within the same second have no defined
		// relative order.
		Cursor cursor = database.query(DatabaseHelper.DESTINATIONS, this.columns, null, null,
				null, null, DatabaseHelper.DESTINATIONS_DATE_CREATED +" DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Destination destination = readDestination(cursor);
			destinations.add(destination);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return destinations;
	}
	
	public Destination getLastDestination() {
		Cursor cursor = database.query(DatabaseHelper.DESTINATIONS, this.columns, null, null,
				null, null, DatabaseHelper.DESTINATIONS_DATE_CREATED +" DESC", "1");
		// Limit "1" returns at most the newest row; an empty table gives null.
		Destination destination = cursor.moveToFirst() ? readDestination(cursor) : null;
		cursor.close();
		return destination;
	}	

}
