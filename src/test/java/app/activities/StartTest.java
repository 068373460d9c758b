/*
 * Drives the splash screen and the terms screen. Before each test the engine binder is registered
 * and a UserManager over the application's preferences is made, so a test can store a user before
 * launching. routedTo launches with location granted, waits up to 20 s for the splash to finish
 * and reads, without consuming, the activity it started next. The outcomes checked are login on a
 * first start, home for a stored user past first install, terms on first install, and the splash
 * closing when location is denied or the engine cannot be bound.
 */
package app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.thetimes.cycling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.AppRun;
import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.engine2.cycling.CyclingComputer;
import uk.co.belvinia.engine2.position.TravelPositionFactory;
import uk.co.belvinia.engine2.travel.TravelMethod;

/** P1: the splash asks for location, connects the engine and routes on; P3: the terms screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AndroidEngineService engine;
	private UserManager user;

	@Before
	public void engine() {
		engine = AppRun.bindEngine();
		user = new UserManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity in
	 * AppRun.next.
	 */
	private Class<?> routedTo() throws Exception {
		Activity splash = AppRun.launch(true);
		AppRun.idleUntil(splash::isFinishing);
		return Class.forName(shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStartEndsOnLogin() throws Exception {
		assertEquals(LoginActivity.class, routedTo());
		// By the time the splash routes to login, the engine has locked travel to bicycle and
		// started cycling.
		assertEquals(TravelMethod.Bicycle, engine.getCdService(TravelPositionFactory.class).getLockedTravelMethod());
		assertTrue(engine.getCdService(CyclingComputer.class).isCycling());
	}

	@Test
	public void deniedLocationClosesTheSplash() throws Exception {
		// The denial is handed to the activity synchronously inside launch, so the splash is
		// already finishing with no looper idling.
		Activity splash = AppRun.launch(false);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void anEngineThatCannotBeBoundClosesTheSplash() throws Exception {
		// Clears the static data manager that another test may have set, so this run starts with
		// none.
		CyclingSplashActivity.teDataManager = null;
		// Any bind to AndroidEngineService now fails, overriding the binder registered before the
		// test.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(RuntimeEnvironment.getApplication(), AndroidEngineService.class));
		Activity splash = AppRun.launch(true);
		AppRun.idleUntil(splash::isFinishing);
		// Only the location request was started, no screen of the app.
		for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; )
			assertNull(started.getComponent());
	}

	@Test
	public void storedUserEndsOnHomeAfterTheFirstInstall() throws Exception {
		// With the first-installation flag cleared the splash goes straight home; the next test
		// leaves that flag unset and is routed to terms instead.
		user.createUser("7", "2016-09-22");
		user.setUploadedDevice(true);
		user.setFirstInstallation(false);
		assertEquals(HomeActivity.class, routedTo());
	}

	@Test
	public void termsOnFirstInstallAcceptedLeadHome() throws Exception {
		user.createUser("7", "2016-09-22");
		user.setUploadedDevice(true);
		Activity splash = AppRun.launch(true);
		AppRun.idleUntil(splash::isFinishing);
		Activity terms = AppRun.next(splash);
		assertEquals(TermsConditionsActivity.class, terms.getClass());
		WebView page = terms.findViewById(R.id.terms_and_conditions);
		ShadowWebView shadowPage = shadowOf(page);
		assertEquals("file:///android_asset/Terms.htm", shadowPage.getLastLoadedUrl());
		// The accept button stays hidden until the page has finished; Robolectric's WebView loads
		// nothing, so onPageFinished is called by hand.
		assertEquals(View.GONE, terms.findViewById(R.id.terms_accept).getVisibility());
		shadowPage.getWebViewClient().onPageFinished(page, shadowPage.getLastLoadedUrl());
		assertEquals(View.VISIBLE, terms.findViewById(R.id.terms_accept).getVisibility());
		assertTrue(terms.findViewById(R.id.terms_accept).performClick());
		// Accepting clears the first-installation flag before HomeActivity is started.
		assertFalse(user.isFirstInstallation());
		assertEquals(HomeActivity.class, AppRun.next(terms).getClass());
	}

	@Test
	public void termsDeclinedCloses() {
		Activity terms = Robolectric.setupActivity(TermsConditionsActivity.class);
		// Revealing the buttons works here with a null view and URL.
		shadowOf((WebView) terms.findViewById(R.id.terms_and_conditions)).getWebViewClient().onPageFinished(null, null);
		assertTrue(terms.findViewById(R.id.terms_decline).performClick());
		assertTrue(terms.isFinishing());
	}
}
