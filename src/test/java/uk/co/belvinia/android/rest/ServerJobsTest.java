package uk.co.belvinia.android.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.thetimes.cycling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.AppRun;
import app.fragments.community.CommunityPledge;
import server.StandInServer;
import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.android.rest.model.HttpUser;
import uk.co.belvinia.engine2.position.impl.PositionImpl;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.engine2.travel.impl.TravelImpl;
import uk.co.belvinia.sdk.TEDataManager;
import uk.co.belvinia.shared.utils.AlarmFactory;

/**
 * The loopj clients against the stand-in server: registration (A5), the pledge tab (P7, A6) and
 * the travel upload the alarm starts (A4).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Registers through LoginController and waits for its dialog to close. */
	private UserManager register(String email) throws Exception {
		// A plain activity to host LoginController's progress dialog.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HttpUser user = new HttpUser();
		user.setEmail(email);
		// The constructor alone starts registration, so no reference is kept.
		new LoginController(activity, user);
		// Taken right after the start, before any later dialog becomes the latest.
		Dialog progress = ShadowDialog.getLatestDialog();
		AppRun.idleUntil(() -> !progress.isShowing());
		// A new UserManager reads what registration stored.
		return new UserManager(app);
	}

	private static JsonObject find(List<JsonObject> kept, String key, String value) {
		for (JsonObject json : kept)
			if (value.equals(json.get(key).getAsString()))
				return json;
		// Lists what the server kept, to show why no entry matched.
		throw new AssertionError(key + " " + value + " not found in " + kept);
	}

	@Test
	public void loginControllerRegistersTokenUserAndDevice() throws Exception {
		StandInServer server = TestServer.get();
		UserManager session = register("loopj@example.com");

		assertTrue(session.hasAccessToken());
		find(server.tokenRequests(), "deviceId", session.getDeviceId());
		assertEquals(session.getUserId(), find(server.users(), "email", "loopj@example.com").get("userId").getAsString());
		assertEquals(session.getUserId(), find(server.devices(), "deviceId", session.getDeviceId()).get("userId").getAsString());
	}

	/** A success whose body lacks the token, or the user id, ends registration as a failure. */
	@Test
	public void registrationEndsWhenAnAnswerLacksItsField() throws Exception {
		StandInServer server = TestServer.get();
		try {
			// The server now leaves the access token out of its successful answers.
			server.drop("accessToken");
			UserManager session = register("lacking@example.com");
			assertFalse(session.hasAccessToken());
			// The server keeps the token it made for that device, so the next try is another device.
			session.clearDeviceId();
			server.drop("userId");
			register("lacking@example.com");
			assertTrue(session.hasAccessToken());
			// The token was stored, but without a user id the session is not logged in.
			assertFalse(session.isLoggedIn());
		} finally {
			// In a finally block so the server's later answers carry every field again.
			server.drop(null);
		}
	}

	/** Shows the pledge tab, taps it and waits until the pledge is remembered. */
	private Activity pledge(UserManager session) throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CommunityPledge tab = CommunityPledge.newInstance();
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commit();
		// Runs the transaction now so the tab's views exist before the tap.
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.findViewById(R.id.community_pledge_touch_to_support).performClick();
		AppRun.idleUntil(session::isPledged);
		return activity;
	}

	@Test
	public void pledgeTabSendsThePledgeAndShowsTheRosette() throws Exception {
		StandInServer server = TestServer.get();
		TEDataManager data = new TEDataManager();
		data.initiate();
		HttpUser user = new HttpUser();
		user.setEmail("pledger@example.com");
		data.setupNewUser(user);
		UserManager session = new UserManager(app);

		Activity tab = pledge(session);
		find(server.pledges(), "email", "pledger@example.com");
		ImageView rosette = tab.findViewById(R.id.rosette);
		// The tapped tab shows the rosette drawable.
		assertEquals(R.drawable.rosette, shadowOf(rosette.getDrawable()).getCreatedFromResId());
		assertEquals(app.getString(R.string.pledge_thanks_for_support),
				((TextView) tab.findViewById(R.id.community_pledge_touch_to_support)).getText().toString());

		// The same email again: the server answers 409, which counts as pledged.
		session.setPledged(false);
		pledge(session);
	}

	/**
	 * Stores the given number of bicycle travels in the engine's store, bound as the system would,
	 * and sets the upload alarm as the app does.
	 */
	private TravelStore storeTravels(int count) {
		TravelStore store = AppRun.bindEngine().getTravelStore();
		List<Travel> travels = new ArrayList<>();
		for (int i = 0; i < count; i++)
			travels.add(new TravelImpl(new PositionImpl(51.5, -0.1), new PositionImpl(51.6, -0.1), 1000 + i, new Date(i * 3600000L), 600, TravelMethod.Bicycle));
		store.add(travels);
		// initiate sets the upload alarm, as the app does at start.
		new TEDataManager().initiate();
		return store;
	}

	/** Fires the upload alarm TEDataManager sets, as the system would, and waits until the upload service stops itself. */
	private void fireUploadAlarm() throws Exception {
		// Cleared so the next started service is the one the alarm starts.
		shadowOf(app).clearStartedServices();
		// Sends the alarm's PendingIntent as the system would when it fires.
		shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
		// The service started by the intent is not created by Robolectric, so it is built and
		// started here with start id 1.
		UploadService upload = Robolectric.buildService(UploadService.class, started).create().get();
		upload.onStartCommand(started, 0, 1);
		AppRun.idleUntil(() -> shadowOf(upload).isStoppedBySelf());
	}

	@Test
	public void uploadAlarmPostsTheTravelsInBatches() throws Exception {
		StandInServer server = TestServer.get();
		UserManager session = register("upload@example.com");
		// All 150 travels must reach the server, across however many batches the upload makes.
		TravelStore store = storeTravels(150);
		fireUploadAlarm();

		assertTrue(store.getNonUploadedTravel().isEmpty());
		assertEquals(150, server.travels(session.getDeviceId()).size());
	}

	@Test
	public void anUploadFailedWhileTheServerIsDownIsDoneByTheNextAlarm() throws Exception {
		StandInServer server = TestServer.get();
		UserManager session = register("offline@example.com");
		TravelStore store = storeTravels(5);

		TestServer.down();
		fireUploadAlarm();
		// The failed upload leaves all 5 travels marked as not uploaded, so the next alarm retries
		// them.
		assertEquals(5, store.getNonUploadedTravel().size());

		TestServer.up();
		fireUploadAlarm();
		assertTrue(store.getNonUploadedTravel().isEmpty());
		assertEquals(5, server.travels(session.getDeviceId()).size());
	}

	@Test
	public void anUploadAlarmWhileLoggedOutStopsTheService() throws Exception {
		// No registration is done, so the service stops without sending, and the travel stays
		// pending.
		TravelStore store = storeTravels(1);
		fireUploadAlarm();
		assertEquals(1, store.getNonUploadedTravel().size());
	}

	/** The alarm that a process set is cancelled by a later one too. */
	@Test
	public void stopAlarmCancelsTheAlarmOfAnEarlierProcess() {
		AlarmFactory.setAlarm(app, UploadService.class);
		// The static field is cleared, as in a new process. stopAlarm must still cancel the alarm
		// set before.
		AlarmFactory.alarmManager = null;
		AlarmFactory.stopAlarm(app, UploadService.class);
		assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
	}
}
