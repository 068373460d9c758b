/*
 * Creates the two engine tables in a database file that SQLiteOpenHelper opens at schema version
 * 1.
 */
package uk.co.belvinia.android.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the engine database: the RecentTravel position buffer and the Travel store.
 */
public class BelviNiaSQLiteOpenHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "belviNia.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade when this number is above the stored version, and onUpgrade
	 * does nothing, so raising it alters no table.
	 */
	private static final int DATABASE_VERSION = 1;

	public BelviNiaSQLiteOpenHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Column order is the one AndroidRecentTravelPositionBuffer.marshall reads by index.
		db.execSQL("create table RecentTravel (_id INTEGER PRIMARY KEY AUTOINCREMENT, lat REAL, lng REAL, time INTEGER, speed REAL, accuracy REAL, isOnRailTrack INTEGER, lockedTravelMethod TEXT, locationMethod TEXT, batteryLevel INTEGER)");
		// The uploaded and deleted flags are stored as INTEGER 0 or 1, start as INTEGER
		// milliseconds and duration as INTEGER, and both travel-method columns hold enum names as
		// TEXT, with changedTravelMethod left null when unchanged.
		db.execSQL("create table Travel (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromLat REAL, fromLng REAL, toLat REAL, toLng REAL, distance REAL, start INTEGER, duration INTEGER, travelMethod TEXT, changedTravelMethod TEXT, uploaded INTEGER, deleted INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
