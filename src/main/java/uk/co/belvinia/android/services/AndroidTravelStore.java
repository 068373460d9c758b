package uk.co.belvinia.android.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.position.impl.PositionImpl;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.impl.AbstractTravelStore;
import uk.co.belvinia.engine2.travel.impl.AggregateTravelImpl;
import uk.co.belvinia.engine2.travel.impl.TravelImpl;

/**
 * Travel store kept in the Travel SQLite table, with the rules of InMemoryTravelStore: a
 * Stationary travel starting within an hour of the last Stationary one is merged into it.
 */
public class AndroidTravelStore extends AbstractTravelStore
{
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, which fits in an int before widening.
	 */
	private static final long ONE_HOUR = 60 * 60 * 1000;

	private final SQLiteDatabase database;

	public AndroidTravelStore(SQLiteDatabase database)
	{
		this.database = database;
	}

	/**
	 * Each get makes a new store, all working on the same database.
	 */
	public static Provider<AndroidTravelStore> factory(final SQLiteDatabase database)
	{
		return new AbstractProvider<AndroidTravelStore>()
		{
			@Override
			public AndroidTravelStore get() throws Exception
			{
				return new AndroidTravelStore(database);
			}
		};
	}

	/**
	 * A travel read from the table, remembering its row so that save can update it.
	 */
	private static class StoredTravel extends TravelImpl
	{
		private final long id;

		StoredTravel(long id, PositionImpl from, PositionImpl to, float distance, Date start, int duration, TravelMethod method)
		{
			super(from, to, distance, start, duration, method);
			this.id = id;
		}
	}

	@Override
	public synchronized void add(List<Travel> list)
	{
		// One transaction for the whole list, so an exception rolls back every insert and merge
		// delete made so far.
		database.beginTransaction();
		try
		{
			for (Travel travel : list)
			{
				// Only a Stationary travel can merge, so only then is the last one read.
				StoredTravel last = travel.getTravelMethod() == TravelMethod.Stationary ? last() : null;
				// Merges when the last Stationary travel started less than an hour before this
				// one: last at 10:00, new at 10:59 merges, new at 11:00 does not.
				if (last != null && last.getTravelMethod() == TravelMethod.Stationary
						&& last.getStart().after(new Date(travel.getStart().getTime() - ONE_HOUR)))
				{
					// The last row is deleted and the merged travel inserted with a higher _id, so
					// it is found as last for the next merge.
					database.delete("Travel", "_id = ?", new String[]{String.valueOf(last.id)});
					// The merged travel keeps the last one's origin and start and this one's end;
					// distances and durations are added together.
					travel = new TravelImpl(last.getFrom(), travel.getTo(), last.getDistance() + travel.getDistance(),
							last.getStart(), last.getDuration() + travel.getDuration(), TravelMethod.Stationary);
				}
				ContentValues values = new ContentValues();
				values.put("fromLat", travel.getFrom().latLng().getLat());
				values.put("fromLng", travel.getFrom().latLng().getLng());
				values.put("toLat", travel.getTo().latLng().getLat());
				values.put("toLng", travel.getTo().latLng().getLng());
				values.put("distance", travel.getDistance());
				values.put("start", travel.getStart().getTime());
				values.put("duration", travel.getDuration());
				values.put("travelMethod", travel.getTravelMethod().name());
				putFlags(values, travel);
				database.insert("Travel", null, values);
			}
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	private void putFlags(ContentValues values, Travel travel)
	{
		// No changed method is stored as SQL NULL, which query and the edit count read as
		// unchanged.
		values.put("changedTravelMethod", travel.getChangedTravelMethod() == null ? null : travel.getChangedTravelMethod().name());
		values.put("uploaded", travel.isUploaded() ? 1 : 0);
		values.put("deleted", travel.isDeleted() ? 1 : 0);
	}

	/**
	 * Writes the uploaded, deleted and changed-method flags of a travel read from this store; a
	 * combined travel saves each of its legs.
	 */
	@Override
	public synchronized void save(Travel travel)
	{
		if (travel instanceof AggregateTravelImpl)
		{
			// Each leg carries its own row, so its flags are written one by one.
			for (Travel leg : ((AggregateTravelImpl) travel).getSegments())
				save(leg);
		}
		else if (travel instanceof StoredTravel)
		{
			ContentValues values = new ContentValues();
			putFlags(values, travel);
			database.update("Travel", values, "_id = ?", new String[]{String.valueOf(((StoredTravel) travel).id)});
		}
	}

	@Override
	public List<Travel> getTravel()
	{
		return query(null, null);
	}

	/**
	 * Travels starting from 'from' (included) up to 'to' (excluded).
	 */
	@Override
	public List<Travel> getTravel(Date from, Date to)
	{
		// The bounds are passed as text; the INTEGER affinity of start makes SQLite compare them
		// as numbers.
		return query("start >= ? and start < ?", new String[]{String.valueOf(from.getTime()), String.valueOf(to.getTime())});
	}

	@Override
	public List<Travel> getNonUploadedTravel()
	{
		return query("uploaded = 0", null);
	}

	@Override
	public synchronized void clear()
	{
		database.delete("Travel", null, null);
	}

	/**
	 * Travels the user deleted or gave another method.
	 */
	@Override
	public int getMapEditsCount()
	{
		Cursor cursor = database.rawQuery("select count(*) from Travel where deleted = 1 or changedTravelMethod is not null", null);
		try
		{
			// count(*) returns exactly one row; the 0 is only a fallback.
			return cursor.moveToNext() ? cursor.getInt(0) : 0;
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * Consecutive days with a bicycle travel that is not deleted, counted back from today, or from
	 * yesterday while today has none yet.
	 */
	@Override
	public int getDaysRidingStreak()
	{
		Set<Long> days = new HashSet<Long>();
		// A changed method takes the place of the detected one, so a travel re-marked as Bicycle
		// counts and one re-marked away does not.
		Cursor cursor = database.rawQuery("select start from Travel where deleted = 0 and coalesce(changedTravelMethod, travelMethod) = ?", new String[]{TravelMethod.Bicycle.name()});
		try
		{
			while (cursor.moveToNext())
				days.add(startOfDay(cursor.getLong(0)).getTimeInMillis());
		}
		finally
		{
			cursor.close();
		}
		Calendar day = startOfDay(System.currentTimeMillis());
		// A day without a ride so far today does not break the streak: rides on Monday and
		// Tuesday, asked on Wednesday before riding, give 2.
		if (!days.contains(day.getTimeInMillis()))
			day.add(Calendar.DATE, -1);
		int streak = 0;
		while (days.contains(day.getTimeInMillis()))
		{
			streak++;
			day.add(Calendar.DATE, -1);
		}
		return streak;
	}

	private static Calendar startOfDay(long time)
	{
		// Calendar.getInstance uses the device's default time zone, so day boundaries are local.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	private StoredTravel last()
	{
		// The row with the highest _id is the last inserted, which need not be the latest by
		// start.
		List<Travel> last = query("_id = (select max(_id) from Travel)", null);
		// null when the table is empty.
		return last.isEmpty() ? null : (StoredTravel) last.get(0);
	}

	/**
	 * A new list of the matching travels in the order they were added.
	 */
	private synchronized List<Travel> query(String selection, String[] args)
	{
		List<Travel> result = new ArrayList<Travel>();
		// Ordered by _id, which is insertion order.
		Cursor cursor = database.query("Travel", null, selection, args, null, null, "_id");
		try
		{
			while (cursor.moveToNext())
			{
				// Columns in table order: _id, fromLat, fromLng, toLat, toLng, distance, start,
				// duration, travelMethod, changedTravelMethod, uploaded, deleted.
				StoredTravel travel = new StoredTravel(cursor.getLong(0), new PositionImpl(cursor.getDouble(1), cursor.getDouble(2)),
						new PositionImpl(cursor.getDouble(3), cursor.getDouble(4)), cursor.getFloat(5), new Date(cursor.getLong(6)),
						cursor.getInt(7), TravelMethod.valueOf(cursor.getString(8)));
				travel.setChangedTravelMethod(cursor.isNull(9) ? null : TravelMethod.valueOf(cursor.getString(9)));
				// Flags are stored as 1 or 0.
				travel.setUploaded(cursor.getInt(10) == 1);
				travel.setDeleted(cursor.getInt(11) == 1);
				result.add(travel);
			}
		}
		finally
		{
			cursor.close();
		}
		return result;
	}
}
