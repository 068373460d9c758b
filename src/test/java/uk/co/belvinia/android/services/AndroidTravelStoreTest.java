/*
 * Each test opens the store on the app's SQLite database and seeds three travels: a 5000 m bicycle
 * leg at 10 hours after the epoch, then car legs of 10000 m at 11 hours and 2000 m at 12 hours.
 * The tests then check combining, saving, pending uploads, time ranges and DEFRA statistics
 * against that seed.
 */
package uk.co.belvinia.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import uk.co.belvinia.android.persistence.BelviNiaSQLiteOpenHelper;
import uk.co.belvinia.engine2.position.impl.PositionImpl;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelStatistics;
import uk.co.belvinia.engine2.travel.impl.DefraMethodology;
import uk.co.belvinia.engine2.travel.impl.TravelImpl;

/**
 * The rules of the SQLite travel store, and travel statistics over it (job E3).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidTravelStoreTest {

	private static final long HOUR = 3600000;
	private AndroidTravelStore store;

	@Before
	public void open() {
		store = new AndroidTravelStore(new BelviNiaSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
		store.add(Arrays.<Travel>asList(travel(10 * HOUR, 5000, TravelMethod.Bicycle), travel(11 * HOUR, 10000, TravelMethod.Car),
				travel(12 * HOUR, 2000, TravelMethod.Car)));
	}

	private static Travel travel(long start, float distance, TravelMethod method) {
		// Every seeded travel joins the same two positions and lasts 600 seconds, so only the
		// start, distance and method tell them apart.
		return new TravelImpl(new PositionImpl(51.5, -0.1), new PositionImpl(51.6, -0.1), distance, new Date(start), 600, method);
	}

	@Test
	public void saveUpdatesTheLegsOfACombinedTravel() {
		// The two consecutive car legs come back merged into one, so the three stored rows give
		// two entries: the bicycle leg first, then the cars.
		List<Travel> combined = store.getCombinedTravel(new Date(0), new Date(24 * HOUR));
		assertEquals(2, combined.size());
		Travel cars = combined.get(1);
		cars.setDeleted(true);
		cars.setUploaded(false);
		// Saving the merged travel must reach both car rows it was built from; the bicycle row at
		// index 0 must stay not deleted.
		store.save(cars);

		List<Travel> stored = store.getTravel();
		assertEquals(Arrays.asList(false, true, true), Arrays.asList(stored.get(0).isDeleted(), stored.get(1).isDeleted(), stored.get(2).isDeleted()));
	}

	@Test
	public void nonUploadedTravelLeavesOutSavedUploads() {
		// The returned list is a snapshot: it still holds 3 after the save, while a fresh query
		// gives 2.
		List<Travel> pending = store.getNonUploadedTravel();
		pending.get(0).setUploaded(true);
		store.save(pending.get(0));

		assertEquals(3, pending.size());
		assertEquals(2, store.getNonUploadedTravel().size());
	}

	@Test
	public void timeRangeIncludesItsStartAndExcludesItsEnd() {
		// Starts at 10h, 11h and 12h: 10h is on the start bound and counts, 12h is on the end
		// bound and does not, giving 2.
		assertEquals(2, store.getTravel(new Date(10 * HOUR), new Date(12 * HOUR)).size());
	}

	@Test
	public void travelStatisticsGiveDefraCo2() {
		// Distance is 5000 + 10000 + 2000 = 17000 m. CO2 expects 0.20332 times 12, the car legs'
		// 12 km, and the bicycle leg adds nothing.
		TravelStatistics statistics = store.getTravelStatistics(new Date(0), new Date(24 * HOUR), new DefraMethodology());
		assertEquals(3, statistics.getLegs());
		assertEquals(17000, statistics.getDistance(), 0.1);
		assertEquals(0.20332f * 12, statistics.getCo2(), 0.001);
		assertTrue(statistics.getCo2(TravelMethod.Bicycle) == 0);

		// an int argument is a mask of methods: the totals of both
		store.add(Arrays.asList(travel(13 * HOUR, 58700, TravelMethod.NationalRail), travel(14 * HOUR, 4200, TravelMethod.Bus)));
		statistics = store.getTravelStatistics(new Date(0), new Date(24 * HOUR), new DefraMethodology());
		short mask = TravelMethod.mask(new TravelMethod[] {TravelMethod.NationalRail, TravelMethod.Bus});
		assertEquals(statistics.getCo2(TravelMethod.NationalRail, TravelMethod.Bus), statistics.getCo2(mask), 0.001);
		// Rail 58700 m plus bus 4200 m gives 62900 m, and their two 600-second legs give 1200
		// seconds.
		assertEquals(62900, statistics.getDistance(mask), 0.1);
		assertEquals(1200, statistics.getTimeInSeconds(mask));
	}
}
