package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import uk.co.belvinia.android.services.AndroidEngineService;

/**
 * Runs the app as its user meets it under Robolectric: the engine service bound as the system
 * would, the launcher activity started from the manifest, the location request answered.
 */
public final class AppRun {

	/**
	 * Holds only static helpers, so no instances are made.
	 */
	private AppRun() {
	}

	/** Robolectric does not create bound services itself: it hands out the binder given here. */
	public static AndroidEngineService bindEngine() {
		Application app = RuntimeEnvironment.getApplication();
		AndroidEngineService engine = Robolectric.buildService(AndroidEngineService.class).create().get();
		// Any bindService to AndroidEngineService now receives this engine's binder. Call this
		// before launching an activity that binds, and use the returned engine to inspect the
		// state the app sees.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidEngineService.class), engine.onBind(null));
		return engine;
	}

	/** Starts the launcher activity and answers its location request: granted or denied. */
	public static Activity launch(boolean grant) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> splash = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(splash, launcher).setup().get();
		// The request is read before it is answered, so the answer carries the same permissions
		// and request code.
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		// The grant is recorded with the application before the callback, so a permission check
		// made after the result also finds it held.
		if (grant)
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[] {answer});
		return activity;
	}

	/** Runs the main looper, its clock moving with the wait, until the condition holds (background and network threads post to it), for at most 20 s. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// 2000 rounds of 10 ms give the 20 s limit. The loop ends as soon as the condition holds.
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// The real sleep gives background and network threads time to post to the main looper.
			// The idle only runs work that is already queued.
			Thread.sleep(10);
		}
		// A timeout fails here instead of letting the caller go on with the condition false.
		assertTrue(condition.getAsBoolean());
	}

	/** The activity the app started next, built and shown. */
	public static Activity next(Activity from) {
		// This consumes the intent, so a second call returns the activity started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
