/*
 * Checks how a day's travels held in the engine's TravelStore appear on the map and in the list,
 * and that deleting one from either removes it. Before each test the engine binder is registered,
 * a 5000 bicycle travel at 08:00 and a 3000 walk at 17:00 today are stored, and HomeActivity is
 * set up, its first screen being the map. Map markers, polylines and list rows appear after
 * background work, so each check waits with AppRun.idleUntil. A separate test counts location
 * listeners across pause and resume.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.SupportMapFragment;
import com.thetimes.cycling.R;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;

import app.AppRun;
import app.activities.HomeActivity;
import app.drawer.DrawerUtils;
import uk.co.belvinia.engine2.position.impl.PositionImpl;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.engine2.travel.impl.TravelImpl;

/** P5 and P6: the picked day's travels in the engine's store, on the map and in the list. */
@RunWith(RobolectricTestRunner.class)
public class TravelsTest {

	private TravelStore store;
	private HomeActivity home;

	@Before
	public void twoTravelsToday() {
		store = AppRun.bindEngine().getTravelStore();
		DateTime morning = new DateTime().withTimeAtStartOfDay().plusHours(8);
		store.add(Arrays.<Travel>asList(
				new TravelImpl(new PositionImpl(51.50, -0.10), new PositionImpl(51.52, -0.10), 5000, morning.toDate(), 900, TravelMethod.Bicycle),
				new TravelImpl(new PositionImpl(51.52, -0.10), new PositionImpl(51.50, -0.12), 3000, morning.plusHours(9).toDate(), 1200, TravelMethod.Walk)));
		home = Robolectric.setupActivity(HomeActivity.class);
	}

	@Test
	public void mapShowsAMarkerAndALineForEachTravel() throws Exception {
		// HomeActivity opens on the map, so the initial fragment in frame_container is the
		// MapFragment.
		MapFragment map = (MapFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		GoogleMap googleMap = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getExtendedMap();
		// Markers are added once the store has been read in the background; this waits for both
		// travels.
		AppRun.idleUntil(() -> googleMap.getMarkers().size() == 2);
		// a line for each travel and one joining them
		assertEquals(3, googleMap.getPolylines().size());
		// The first line takes the bicycle mode colour from the engine's resources.
		assertEquals(home.getColor(uk.co.belvinia.R.color.mode_bicycle), googleMap.getPolylines().get(0).getColor());

		googleMap.tap(googleMap.getMarkers().get(0));
		assertEquals(View.VISIBLE, home.findViewById(R.id.map_marker_box).getVisibility());
		// 3.1 mi is the first travel's 5000 taken as metres: 5000 / 1609.344 = 3.107; the walk's
		// 3000 would read 1.9 mi.
		assertEquals("3.1 mi", ((TextView) home.findViewById(R.id.list_distance)).getText().toString());
		home.findViewById(R.id.map_marker_delete).performClick();
		// Deleting from the marker box removes one marker and hides the box.
		AppRun.idleUntil(() -> googleMap.getMarkers().size() == 1);
		assertEquals(View.GONE, home.findViewById(R.id.map_marker_box).getVisibility());
	}

	@Test
	public void mapAsksForLocationAgainWhenTheUserComesBack() {
		// A separate activity whose controller is kept, so it can be paused and resumed.
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		ShadowLocationManager location = shadowOf((LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE));
		int asked = location.getLocationUpdateListeners().size();
		screen.pause().resume();
		// An equal count means the pause and resume neither added a second listener nor left the
		// map without one.
		assertEquals(asked, location.getLocationUpdateListeners().size());
	}

	@Test
	public void listShowsARowForEachTravel() throws Exception {
		DrawerUtils.replaceFragment(home, new ListFragment(), ListFragment.FRAGMENT_TAG);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = home.findViewById(R.id.list_listview);
		AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Lays out the adapter's rows so getChildAt returns row views.
		shadowOf(list).populateItems();
		assertEquals("3.1 mi", ((TextView) list.getChildAt(0).findViewById(R.id.list_distance)).getText().toString());
		list.getChildAt(0).findViewById(R.id.list_delete).performClick();
		AppRun.idleUntil(() -> list.getAdapter().getCount() == 1);
		// Reads the store for today's start to a day from now: the delete reached the store, not
		// only the adapter.
		assertEquals(1, store.getCombinedTravel(new DateTime().withTimeAtStartOfDay().toDate(), new DateTime().plusDays(1).toDate()).size());
	}
}
