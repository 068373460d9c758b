/*
 * Stores recent travel positions as rows of the RecentTravel SQLite table and walks them by row
 * id. Every write or delete runs in its own transaction, so an exception part way through a batch
 * rolls back the rows already touched in it. Reads rebuild AndroidTravelPositionImpl objects
 * through marshall. The navigation and remove methods cast their argument to
 * AndroidTravelPositionImpl to get its row id, so they accept only positions that came from this
 * buffer's reads.
 */
package uk.co.belvinia.android.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import uk.co.belvinia.android.persistence.AndroidTravelPositionImpl;
import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.travel.RecentTravelPositionBuffer;
import uk.co.belvinia.engine2.travel.TravelMethod;

public class AndroidRecentTravelPositionBuffer implements RecentTravelPositionBuffer
{
	private SQLiteDatabase database;

	public AndroidRecentTravelPositionBuffer(SQLiteDatabase database)
	{
		this.database=database;
	}
	
	@Override
	public void add(TravelPosition travelPosition)
	{
		// endTransaction in the finally block commits only if setTransactionSuccessful was
		// reached; otherwise it rolls back.
		database.beginTransaction();
		try
		{
			insertRecord(travelPosition);
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * Opens no transaction of its own, so callers must wrap it. The flag is stored as 1 or 0, and
	 * both enums as their toString text, which marshall parses back with forName and valueOf.
	 */
	private void insertRecord(TravelPosition travelPosition)
	{
		ContentValues values = new ContentValues();
		values.put("lat", travelPosition.latLng().getLat());
		values.put("lng", travelPosition.latLng().getLng());
		values.put("time", travelPosition.getTimestamp());
		values.put("speed", travelPosition.getSpeed());
		values.put("accuracy", travelPosition.getAccuracy());
		values.put("isOnRailTrack", travelPosition.isOnRailTrack() ? 1 : 0);
		values.put("lockedTravelMethod", travelPosition.getLockedTravelMethod().toString());
		values.put("locationMethod", travelPosition.getLocationMethod().toString());
		values.put("batteryLevel", travelPosition.getBatteryLevel());
		// _id is not put in the values, so SQLite assigns it; previous, next and both searches
		// order and compare by that id.
		database.insert("RecentTravel", null, values);
	}

	@Override
	public void add(List<TravelPosition> travelPositions)
	{
		// One transaction covers the whole list; an empty list commits nothing.
		database.beginTransaction();
		try
		{
			for (TravelPosition travelPosition: travelPositions)
				insertRecord(travelPosition);
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	@Override
	public int size()
	{
		// queryNumEntries returns a long, narrowed here to int.
		return (int)DatabaseUtils.queryNumEntries(database, "RecentTravel");
	}

	@Override
	public void remove(TravelPosition travelPosition)
	{
		database.beginTransaction();
		try
		{
			// A position of any other TravelPosition type throws ClassCastException here, and the
			// transaction rolls back. An id with no matching row deletes nothing.
			AndroidTravelPositionImpl androidTravelPosition = (AndroidTravelPositionImpl)travelPosition;
			database.delete("RecentTravel", "_id = ?", new String[]{androidTravelPosition.getStringId()});
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	@Override
	public void clear()
	{
		database.beginTransaction();
		try
		{
			database.execSQL("delete from RecentTravel");
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	@Override
	public TravelPosition first(Filter filter)
	{
		// There is no order by, so SQLite's scan order decides which accepted row counts as first.
		// Returns null on an empty table or when the filter rejects every row.
		Cursor cursor = database.rawQuery("select * from RecentTravel", null);
		try
		{
			while (cursor.moveToNext())
			{
				TravelPosition travelPosition = marshall(cursor);
				if (filter.accept(travelPosition))
					return travelPosition;
			}
		}
		finally
		{
			cursor.close();
		}
		return null;
	}

	private TravelPosition marshall(Cursor cursor)
	{
		// Reads by column index, so it depends on the column order of select *: the row id at
		// index 0, then the values in the order insertRecord writes them. Any flag value other
		// than 1 becomes false.
		return new AndroidTravelPositionImpl(cursor.getInt(0), cursor.getFloat(1), cursor.getFloat(2), cursor.getLong(3), cursor.getFloat(4), cursor.getFloat(5), cursor.getInt(6) == 1, TravelMethod.forName(cursor.getString(7)), LocationMethod.valueOf(cursor.getString(8)), cursor.getInt(9));
	}

	@Override
	public TravelPosition previous(TravelPosition travelPosition, Filter filter)
	{
		AndroidTravelPositionImpl androidTravelPosition = (AndroidTravelPositionImpl)travelPosition;
		Cursor cursor;
		// limit 1 means only the nearest lower id is tested; if the filter rejects it, the result
		// is null. With ids 3, 5 and 8, starting at 8, only row 5 is checked.
		cursor = database.rawQuery("select * from RecentTravel where _id < ? order by _id desc limit 1", new String[]{androidTravelPosition.getStringId()});
		try
		{
			while (cursor.moveToNext())
			{
				TravelPosition previous = marshall(cursor);
				if (filter.accept(previous))
					return previous;
			}
		}
		finally
		{
			cursor.close();
		}
		return null;		
	}

	@Override
	public void removeAll(List<TravelPosition> travelPositions)
	{
		database.beginTransaction();
		try
		{
			// All deletes share one transaction, so a wrong element type anywhere in the list
			// undoes the deletes made before it.
			for (TravelPosition travelPosition: travelPositions)
			{
				AndroidTravelPositionImpl androidTravelPosition = (AndroidTravelPositionImpl)travelPosition;
				database.delete("RecentTravel", "_id = ?", new String[]{androidTravelPosition.getStringId()});
			}
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	@Override
	public TravelPosition next(TravelPosition travelPosition, Filter filter)
	{
		AndroidTravelPositionImpl androidTravelPosition = (AndroidTravelPositionImpl)travelPosition;
		Cursor cursor;
		// Like previous, only one row is tested, but with no order by that row is whichever higher
		// id the scan returns first.
		cursor = database.rawQuery("select * from RecentTravel where _id > ? limit 1", new String[]{androidTravelPosition.getStringId()});
		try
		{
			while (cursor.moveToNext())
			{
				TravelPosition next = marshall(cursor);
				if (filter.accept(next))
					return next;
			}
		}
		finally
		{
			cursor.close();
		}
		return null;		
	}

	@Override
	public TravelPosition searchPrevious(TravelPosition travelPosition, Filter filter)
	{
		AndroidTravelPositionImpl androidTravelPosition = (AndroidTravelPositionImpl)travelPosition;
		Cursor cursor;
		// Walks down from the nearest lower id until the filter accepts. With ids 3, 5 and 8,
		// starting at 8, it tests 5 and then 3.
		cursor = database.rawQuery("select * from RecentTravel where _id < ? order by _id desc", new String[]{androidTravelPosition.getStringId()});
		try
		{
			while (cursor.moveToNext())
			{
				TravelPosition previous = marshall(cursor);
				if (filter.accept(previous))
					return previous;
			}
		}
		finally
		{
			cursor.close();
		}
		return null;		
	}

	@Override
	public TravelPosition searchNext(TravelPosition travelPosition, Filter filter)
	{
		AndroidTravelPositionImpl androidTravelPosition = (AndroidTravelPositionImpl)travelPosition;
		Cursor cursor;
		// Tests every higher id until one is accepted; there is no order by, so the scan order
		// decides which match is found.
		cursor = database.rawQuery("select * from RecentTravel where _id > ?", new String[]{androidTravelPosition.getStringId()});
		try
		{
			while (cursor.moveToNext())
			{
				TravelPosition next = marshall(cursor);
				if (filter.accept(next))
					return next;
			}
		}
		finally
		{
			cursor.close();
		}
		return null;		
	}

	/**
	 * Each get returns a new buffer, and all of them share the one database passed in.
	 */
	public static Provider<AndroidRecentTravelPositionBuffer> factory(final SQLiteDatabase database)
	{
		return new AbstractProvider<AndroidRecentTravelPositionBuffer>()
		{
			@Override
			public AndroidRecentTravelPositionBuffer get() throws Exception
			{
    			return new AndroidRecentTravelPositionBuffer(database);
			}
		};		
	}
}
