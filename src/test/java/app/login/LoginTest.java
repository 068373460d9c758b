/*
 * Runs the login form against the test server through one whole session. The email comes prefilled
 * from an account on the device, an invalid email disables the button, and a first try while the
 * server is down re-enables the form with an error. A second try hits a device id the server
 * already holds and leaves the app with a new id, and a third try, made while the screen is paused
 * and stopped, still registers the token, user and device and moves on to the terms screen. Each
 * try waits until the button or the activity state changes, for at most 20 s.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.thetimes.cycling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

import app.AppRun;
import app.activities.CyclingSplashActivity;
import app.activities.LoginActivity;
import app.activities.TermsConditionsActivity;
import server.StandInServer;
import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.android.rest.TestServer;
import uk.co.belvinia.sdk.TEDataManager;

/** P2: the login form checks the email, registers with the server and goes on; a failure re-opens the form. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginRegistersTheUserAndGoesOnToTerms() throws Exception {
		TestServer.get();
		Application app = RuntimeEnvironment.getApplication();
		// Puts an account on the device; the form fills the email field from it.
		shadowOf(AccountManager.get(app)).addAccount(new Account("rider@example.com", "com.google"));
		// What the splash sets up once the engine is connected.
		CyclingSplashActivity.teDataManager = new TEDataManager();
		CyclingSplashActivity.teDataManager.initiate();
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		TextView email = login.findViewById(R.id.login_email);
		TextView weight = login.findViewById(R.id.login_weight);
		View button = login.findViewById(R.id.login_button_login);
		assertEquals("rider@example.com", email.getText().toString());

		email.setText("rider@");
		// Checking runs as the text changes: an invalid email disables the button and sets the
		// field's error.
		assertFalse(button.isEnabled());
		assertEquals(app.getString(R.string.login_email_error), email.getError().toString());
		email.setText("rider@example.org");
		login.findViewById(R.id.login_radio_female).performClick();
		((TextView) login.findViewById(R.id.login_year)).setText("1980");
		weight.setText("70");

		TestServer.down();
		// With the server down, the failure re-enables the button, shows login_error, hides the
		// progress bar and re-enables the fields.
		button.performClick();
		AppRun.idleUntil(button::isEnabled);
		assertEquals(app.getString(R.string.login_error), ((TextView) login.findViewById(R.id.login_status)).getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
		assertTrue(email.isEnabled() && weight.isEnabled());

		// The server already holds a token for this device (409): FAIL again, under a new device id.
		StandInServer server = TestServer.up();
		UserManager session = new UserManager(app);
		String takenId = session.getDeviceId();
		// Creates a token for the current device id by hand, so the next try is answered 409.
		HttpURLConnection taken = (HttpURLConnection) new URL(server.baseUrl() + "accesstokens").openConnection();
		taken.setDoOutput(true);
		taken.getOutputStream().write(("{\"deviceId\":\"" + takenId + "\"}").getBytes());
		assertEquals(201, taken.getResponseCode());
		button.performClick();
		AppRun.idleUntil(button::isEnabled);
		// After the 409 the app has replaced its device id.
		assertFalse(takenId.equals(session.getDeviceId()));

		weight.setText("72");
		button.performClick();
		// The user leaves the app while the registration runs; its result still moves the screen on.
		screen.pause().stop();
		AppRun.idleUntil(login::isFinishing);
		// The third recorded token request, made by the last try, carries the new device id.
		assertEquals(session.getDeviceId(), server.tokenRequests().get(2).get("deviceId").getAsString());
		JsonObject user = server.users().get(0);
		// Female is sent as gender 1, with year 1980 and the corrected weight 72.
		assertEquals("rider@example.org 1 1980 72", user.get("email").getAsString() + " " + user.get("gender") + " "
				+ user.get("yearOfBirth") + " " + user.get("weight"));
		// The device is registered under the user id the session stored.
		assertEquals(session.getUserId(), server.devices().get(0).get("userId").getAsString());
		assertEquals("rider@example.org", session.getEmail());
		// A successful login starts the terms screen next.
		assertEquals(TermsConditionsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
