/*
 * Checks that the home screen's drawer swaps screens: for each of six drawer positions it opens
 * the drawer through the toolbar's navigation button, clicks the item, drains the main looper and
 * compares the fragment in frame_container, the toolbar title and the toolbar background colour
 * with one row of an expected table.
 */
package app.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toolbar;

import com.thetimes.cycling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.ListFragment;
import app.fragments.MapFragment;
import app.fragments.SettingsFragment;
import app.fragments.ShareFragment;
import app.fragments.about.AboutFragment;
import app.fragments.community.CommunityFragment;

/** P4: each drawer item puts its screen in frame_container and sets the toolbar's title and colour. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void drawerItemsOpenTheirScreens() {
		// The engine binder is registered with the application before HomeActivity exists, so any
		// bind made during the activity's setup gets an answer.
		AppRun.bindEngine();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		Toolbar toolbar = home.findViewById(R.id.toolbar);
		// The drawer list is taken as child 1 of drawer_container; if the layout reorders its
		// children this cast fails.
		ListView drawer = (ListView) ((ViewGroup) home.findViewById(R.id.drawer_container)).getChildAt(1);
		// Each row is {fragment class, title string id, toolbar colour id}, and row i is checked
		// after clicking position i, so the rows must keep the drawer adapter's order; only
		// Community expects apptheme_color.
		Object[][] screens = {
				{MapFragment.class, R.string.title_travel_map, R.color.header_color},
				{ListFragment.class, R.string.title_travel_list, R.color.header_color},
				{CommunityFragment.class, R.string.title_community, R.color.apptheme_color},
				{ShareFragment.class, R.string.title_share, R.color.header_color},
				{SettingsFragment.class, R.string.title_settings, R.color.header_color},
				{AboutFragment.class, R.string.title_about, R.color.header_color}};
		// Before any click the map screen's title is already shown.
		assertEquals(home.getString(R.string.title_travel_map), toolbar.getTitle());
		for (int i = 0; i < screens.length; i++) {
			toolbar.getNavigationView().performClick();
			shadowOf(drawer).performItemClick(i);
			// Fragment commits and posted toolbar changes only run when the main looper is idled;
			// without this the lookup below could still find the previous screen.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i][0], home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
			assertEquals(home.getString((Integer) screens[i][1]), toolbar.getTitle());
			// The toolbar background must be a ColorDrawable, and its colour is compared with the
			// resolved resource colour, not the resource id.
			assertEquals(home.getColor((Integer) screens[i][2]), ((ColorDrawable) toolbar.getBackground()).getColor());
		}
	}
}
