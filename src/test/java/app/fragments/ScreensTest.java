/*
 * Exercises the behaviour of single screens placed in HomeActivity's frame_container: Community
 * tabs, Share rows, Settings, About, the travel log and the generic web page. Before each test the
 * engine binder is registered, a fresh TEDataManager is installed in CyclingSplashActivity's
 * static field with access token "token 1", and HomeActivity is set up. open swaps a screen in and
 * idles the main looper, tab clicks a tab by its 0-based position, and clicked taps a view and
 * takes the next activity intent from HomeActivity. One test holds AsyncTask work in a paused
 * executor and swaps screens away before it runs, to check that late results do not disturb the
 * app.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.thetimes.cycling.R;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import app.AppRun;
import app.activities.CyclingSplashActivity;
import app.activities.HomeActivity;
import app.drawer.DrawerUtils;
import app.fragments.about.AboutFragment;
import app.fragments.community.CommunityFragment;
import app.fragments.helpers.FragmentWebView;
import uk.co.belvinia.android.rest.TestServer;
import uk.co.belvinia.android.rest.model.HttpUser;
import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.engine2.position.impl.PositionImpl;
import uk.co.belvinia.engine2.preferences.Vehicle;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.impl.TravelImpl;
import uk.co.belvinia.sdk.TEDataManager;

/** P7 to P12: what the Community, Share, Settings, About, Log and web page screens do of their own. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private AndroidEngineService engine;
	private HomeActivity home;

	@Before
	public void home() {
		engine = AppRun.bindEngine();
		CyclingSplashActivity.teDataManager = new TEDataManager();
		CyclingSplashActivity.teDataManager.initiate();
		// The space in the token shows the URL encoding: it arrives in query strings as "token+1".
		CyclingSplashActivity.teDataManager.currentUser.setAccessToken("token 1");
		home = Robolectric.setupActivity(HomeActivity.class);
	}

	/**
	 * Returns frame_container so view lookups are scoped to the screen just committed; the
	 * fragment gets no tag.
	 */
	private View open(Fragment screen) {
		DrawerUtils.replaceFragment(home, screen, null);
		shadowOf(Looper.getMainLooper()).idle();
		return home.findViewById(R.id.frame_container);
	}

	/**
	 * Looks the WebView up across the whole activity, so it finds whichever screen's webView is
	 * showing.
	 */
	private ShadowWebView page() {
		return shadowOf((WebView) home.findViewById(R.id.webView));
	}

	private void tab(int position) {
		((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent clicked(View screen, int id) {
		screen.findViewById(id).performClick();
		// Consumes the intent, so each call sees only the activity its own click started; null if
		// the click started none.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void communityTabsShowTheirPages() {
		open(new CommunityFragment());
		assertEquals(CommunityFragment.URL_COMMUNITY, page().getLastLoadedUrl());
		tab(2);
		// The survey tab appends the current user's token as access_token.
		assertEquals(CommunityFragment.URL_SURVEY + "?access_token=token+1", page().getLastLoadedUrl());
		tab(3);
		assertEquals(CommunityFragment.URL_STATS, page().getLastLoadedUrl());
		// As after the process was restored straight into this screen, without the splash.
		CyclingSplashActivity.teDataManager = null;
		// With no data manager the my-stats page still gets the token and zero for the riding
		// streak and map edits.
		tab(4);
		assertEquals(CommunityFragment.URL_MY_STATS + "?access_token=token+1&day_riding_streak=0&map_edits=0", page().getLastLoadedUrl());
	}

	@Test
	public void leavingAScreenBeforeItsDataArrivesKeepsTheAppRunning() throws Exception {
		// Community, left before the engine connects.
		DrawerUtils.replaceFragment(home, new CommunityFragment(), null);
		open(new ShareFragment());

		// List and log, left while their loads run.
		PausedExecutorService loads = new PausedExecutorService();
		// AsyncTask background work now waits in this executor until runAll, so List and Log have
		// already been replaced when their loads complete.
		ShadowPausedAsyncTask.overrideExecutor(loads);
		open(new ListFragment());
		open(new LogFragment());
		open(new ShareFragment());
		loads.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog shown is closed once the loads end, although the screen that showed it
		// is gone.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Pledge, left before the server answers: the pledge is still remembered.
		TestServer.get();
		HttpUser user = new HttpUser();
		user.setEmail("leaver@example.com");
		// Gives the current user an email for the pledge request to carry.
		CyclingSplashActivity.teDataManager.setupNewUser(user);
		open(new CommunityFragment());
		tab(1);
		// Not idled, so the pledge tab's views are still attached when the button is clicked while
		// the swap to Share is pending.
		DrawerUtils.replaceFragment(home, new ShareFragment(), null);
		home.findViewById(R.id.community_pledge_touch_to_support).performClick();
		// Waits, for at most 20 s, for the server's answer to mark the user as pledged even though
		// the tab has left.
		AppRun.idleUntil(CyclingSplashActivity.teDataManager.currentUser::isPledged);
	}

	@Test
	public void shareRowsStartTheirShares() {
		View share = open(new ShareFragment());
		// The SMS and email rows start their intents with a bare scheme and no recipient.
		assertEquals("smsto:", clicked(share, R.id.share_sms).getDataString());
		assertEquals("mailto:", clicked(share, R.id.share_email).getDataString());
		assertTrue(clicked(share, R.id.share_twitter).getDataString().startsWith("https://twitter.com/intent/tweet?text=Check"));
		// Facebook sharing goes through a chooser rather than a direct intent.
		assertEquals(Intent.ACTION_CHOOSER, clicked(share, R.id.share_facebook).getAction());
	}

	@Test
	public void settingsChangeTheVehicleAndRawData() {
		View settings = open(new SettingsFragment());
		settings.findViewById(R.id.radio_bus).performClick();
		// Idled because the vehicle change reaches the engine's preferences only after posted work
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Vehicle.VehicleType.Bus, engine.getPreferences().getVehicle().getVehicleType());
		settings.findViewById(R.id.settings_raw_data).performClick();
		// One click turns raw data on for the current user, starting from off.
		assertTrue(CyclingSplashActivity.teDataManager.currentUser.showRawData());
		assertEquals("mailto:feedback@company.example", clicked(settings, R.id.settings_feedback).getDataString());
		assertEquals("market://details?id=com.thetimes.cycling", clicked(settings, R.id.settings_rate).getDataString());
	}

	@Test
	public void aboutShowsTheTermsAndTheEngineMakersPage() {
		View about = open(new AboutFragment());
		about.findViewById(R.id.about_terms).performClick();
		// The terms row opens an alert dialog, while tab 1 loads the engine maker's page in the
		// WebView.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		tab(1);
		assertEquals(AboutFragment.URL_ABOUT, page().getLastLoadedUrl());
	}

	@Test
	public void logShowsTheDaysTravelsAndClearsTheStore() throws Exception {
		// One bicycle travel at 08:00 today, so it falls inside the day the log lists.
		engine.getTravelStore().add(Collections.<Travel>singletonList(new TravelImpl(new PositionImpl(51.5, -0.1),
				new PositionImpl(51.6, -0.1), 5000, new DateTime().withTimeAtStartOfDay().plusHours(8).toDate(), 900, TravelMethod.Bicycle)));
		View log = open(new LogFragment());
		TextView text = log.findViewById(R.id.log_text);
		// The log text is filled by background work, so the test polls for the count line;
		// clearing the store makes the log rebuild it with 0.
		AppRun.idleUntil(() -> text.getText().toString().contains("Found 1 Travel by getCombinedTravel"));
		log.findViewById(R.id.clear_store).performClick();
		AppRun.idleUntil(() -> text.getText().toString().contains("Found 0 Travel by getCombinedTravel"));
	}

	@Test
	public void webPageShowsProgressOpensLinksAndOffersReloadOnError() {
		open(FragmentWebView.newInstance("https://portal.cyclingapp.example/page", false));
		ShadowWebView page = page();
		WebView view = home.findViewById(R.id.webView);
		View progress = home.findViewById(R.id.toolbar_progress_bar);
		// Client callbacks are driven by hand: the toolbar progress bar shows on page start and
		// hides on page finish.
		page.getWebViewClient().onPageStarted(view, page.getLastLoadedUrl(), null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
		assertEquals(View.GONE, progress.getVisibility());
		// Returning true keeps the link out of the WebView; it is handed on as a started activity
		// carrying that URL.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "http://example.org/"));
		assertEquals("http://example.org/", shadowOf(home).getNextStartedActivity().getDataString());
		// On an error the page is replaced through loadDataWithBaseURL with HTML holding a link
		// back to the URL that failed, so the user can reload it.
		page.getWebViewClient().onReceivedError(view, -2, "offline", page.getLastLoadedUrl());
		assertTrue(page.getLastLoadDataWithBaseURL().data.contains("href=\"https://portal.cyclingapp.example/page\""));
	}
}
