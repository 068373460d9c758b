package uk.co.belvinia.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import uk.co.belvinia.android.persistence.BelviNiaSQLiteOpenHelper;
import uk.co.belvinia.engine2.Configuration;
import uk.co.belvinia.engine2.cycling.CyclingComputer;
import uk.co.belvinia.engine2.device.Device;
import uk.co.belvinia.engine2.preferences.Vehicle;
import uk.co.belvinia.engine2.travel.MovementDetector;
import uk.co.belvinia.engine2.travel.PositionProvider;
import uk.co.belvinia.engine2.travel.RecentTravelPositionBuffer;
import uk.co.belvinia.sdk.TETravelDetectionManager;
import uk.co.belvinia.shared.alvidor.AlviDorConnector;
import uk.co.belvinia.shared.alvidor.AlviDorStatus;
import uk.co.belvinia.shared.alvidor.SplashActivity;

/**
 * The engine service bound through AlviDorConnector, driven by the alarms its timer sets (jobs A1,
 * A2, A3, and E4's cycling monitor). The engine's classes are instrumented so that their clock is
 * Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "uk.co.belvinia.")
public class AndroidEngineServiceTest {

	private Application app;
	private AndroidEngineService service;

	@Before
	public void bind() {
		app = RuntimeEnvironment.getApplication();
		// Robolectric does not create bound services itself: it hands out the binder given here.
		AndroidEngineService created = Robolectric.buildService(AndroidEngineService.class).create().get();
		// connect() below then receives this binder, so the test talks to the same service
		// instance it created.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidEngineService.class), created.onBind(null));
		assertTrue(AlviDorConnector.getInstance(app).connect(new AlviDorStatus() {
			public void onConnected(AndroidEngineService engineService) {
				service = engineService;
			}

			public void onFailed() {
			}

			public void onDisconnected() {
			}
		}));
		// The connection callback is posted to the main looper, so running that looper here sets
		// service before the assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(created, service);
		// This clears the start left by binding, so that fireAlarmAfter's getNextStartedService
		// sees only the intent its alarm sends.
		shadowOf(app).clearStartedServices();
	}

	/** Moves the clock on, then fires the alarm the timer set, as the system would. */
	private void fireAlarmAfter(long millis) throws Exception {
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = null;
		// The timer's one-shot alarm is the one with an interval of 0; if there are several, the
		// last one is taken. With none, alarm stays null and the send fails the test.
		for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms())
			if (scheduled.interval == 0)
				alarm = scheduled;
		alarm.operation.send();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AndroidEngineService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not deliver the start to the service, so the command is handed over
		// directly.
		service.onStartCommand(started, 0, 1);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		// The job runs under a wake lock that is released when it ends. Waiting for that release
		// lets the job finish before the test goes on.
		await(() -> !wakeLock.isHeld());
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// This tries up to 1000 times, 5 ms apart (about 5 s), before the assert fails.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
			Thread.sleep(5);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void dummyPositionsBecomeAStoredTravel() throws Exception {
		// The range runs from an hour before the alarm to just after it.
		Date from = new Date(ShadowSystem.currentTimeMillis() - 3600000);
		service.insertDummyPositions();
		fireAlarmAfter(61000);
		Date to = new Date(ShadowSystem.currentTimeMillis());

		assertFalse(service.getTravelStore().getTravel(from, to).isEmpty());
		assertFalse(service.getTravelStore().getCombinedTravel(from, to).isEmpty());
		assertFalse(service.getTravelStore().getFilteredTravel(from, to).isEmpty());
		// A second helper opens the same database, so matching counts show the travel was written
		// to SQLite.
		AndroidTravelStore reopened = new AndroidTravelStore(new BelviNiaSQLiteOpenHelper(app).getWritableDatabase());
		assertEquals(service.getTravelStore().getTravel(from, to).size(), reopened.getTravel(from, to).size());
	}

	/**
	 * Fires the alarms as the system would until the poll task has polled GPS, fed fixes moving
	 * north at the given speed, and stored one position.
	 */
	private RecentTravelPositionBuffer pollGps(float metresPerSecond) throws Exception {
		LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
		AndroidPositionProvider provider = (AndroidPositionProvider) service.getCdService(PositionProvider.class);
		RecentTravelPositionBuffer buffer = service.getCdService(RecentTravelPositionBuffer.class);
		// Paused, then waiting for movement: a passive fix counts as movement.
		fireAlarmAfter(121000);
		await(() -> !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.PASSIVE_PROVIDER).isEmpty());
		shadowOf(locationManager).simulateLocation(fix(51.5, 0));
		await(() -> service.getCdService(MovementDetector.class).hasMoved());
		fireAlarmAfter(1000);
		// Paused before polling, then polling GPS until enough samples are taken.
		fireAlarmAfter(121000);
		await(() -> !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		// At most six fixes are fed, 2 s apart. Each moves north by 2 s × speed, divided by 111320
		// m per degree of latitude. At 26 m/s that is 52 m, about 0.000467° a step.
		for (int i = 0; i < 6 && buffer.size() == 0; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
			shadowOf(locationManager).simulateLocation(fix(51.5 + i * 2 * metresPerSecond / 111320, metresPerSecond));
			// The fix's time equals the clock only once the provider holds this fix. Firing before
			// then would poll the previous one.
			await(() -> provider.getGpsLocation().getTime() == ShadowSystem.currentTimeMillis());
			// A delay of 0 fires the pending alarm without moving the clock.
			fireAlarmAfter(0);
		}
		assertEquals(1, buffer.size());
		return buffer;
	}

	@Test
	public void gpsFixReachesTheRecentTravelTable() throws Exception {
		// A speed of 0 keeps every fix at latitude 51.5.
		RecentTravelPositionBuffer buffer = pollGps(0);
		assertEquals(51.5, buffer.first(RecentTravelPositionBuffer.Filter.newBuilder().build()).latLng().getLat(), 0.001);
	}

	/** Job E4: the cycling monitor runs with travel processing and ends a ride faster than a bicycle. */
	@Test
	public void aRideFasterThanABicycleSwitchesCyclingOff() throws Exception {
		TETravelDetectionManager detection = new TETravelDetectionManager(service);
		detection.initiate();
		detection.lockCycling();
		CyclingComputer computer = service.getCdService(CyclingComputer.class);
		// 26 m/s is about 94 km/h.
		pollGps(26);
		assertTrue(computer.isCycling());
		// the monitor's next run, four minutes after its first, with the lock over 3 minutes old
		fireAlarmAfter(240000);
		assertFalse(computer.isCycling());
	}

	/**
	 * A detector configured with no delay, stopped right after it starts, leaves no location
	 * listener behind, and a sensor sample does not overrun its empty buffer.
	 */
	@Test
	public void aMovementDetectorWithoutDelayStopsCleanlyAndSamples() throws Exception {
		Configuration config = new Configuration(new ByteArrayInputStream(
				"config.android.movementDetectorSecondsOfDelayFromFirstMovement=0".getBytes()));
		AndroidMovementDetectorImpl detector = new AndroidMovementDetectorImpl(app, config, service.getCdService(Device.class));
		detector.start();
		detector.stop();
		// Gives work that stop() hands to other threads time to finish before the listener check.
		Thread.sleep(100);
		LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.PASSIVE_PROVIDER).isEmpty());
		ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
		detector.mSensorEventListener.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {1, 2, 3}).build());
		assertFalse(detector.hasMoved());
	}

	/** GPS started again right after a stop is on once the updater has done both. */
	@Test
	public void gpsStartedAgainRightAfterAStopStaysOn() throws Exception {
		LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
		AndroidPositionProvider provider = (AndroidPositionProvider) service.getCdService(PositionProvider.class);
		// Start, stop and start are all queued before any looper runs, so the updater must handle
		// them in order.
		provider.start(60);
		provider.stop();
		provider.start(60);
		// Each updater's looper runs what was posted to it, in order, before the check.
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper())
				shadowOf(looper).idle();
		assertFalse(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}

	/** A new connection releases the binding it replaces, and disconnect releases the last one once. */
	@Test
	public void theConnectorKeepsOneBindingAndReleasesItOnce() {
		AlviDorConnector connector = AlviDorConnector.getInstance(app);
		connector.connect(new AlviDorStatus() {
			public void onConnected(AndroidEngineService engineService) {
			}

			public void onFailed() {
			}

			public void onDisconnected() {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		connector.disconnect();
		connector.disconnect();
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		List<ServiceConnection> unbound = shadowOf(app).getUnboundServiceConnections();
		// A connection unbound twice would appear twice in this list, so equal sizes mean each was
		// unbound once.
		assertEquals(new HashSet<>(unbound).size(), unbound.size());
	}

	public static class Splash extends SplashActivity {
		int finished;

		@Override
		public void onSplashFinished() {
			finished++;
		}
	}

	/** A splash recreated during its wait, as on rotation, finishes the new activity only. */
	@Test
	public void aRecreatedSplashFinishesOnlyTheNewActivity() {
		List<Runnable> waits = new ArrayList<>();
		// AsyncTask work is held here instead of run, so the recreate below happens while the
		// splash is still waiting.
		ShadowPausedAsyncTask.overrideExecutor(waits::add);
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
		Splash first = controller.get();
		controller.recreate();
		// The held waits run only after recreation, when the first activity is already replaced.
		waits.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, first.finished);
		assertEquals(1, controller.get().finished);
	}

	@Test
	public void aDestroyedServiceRemovesItsActivityUpdates() {
		service.onDestroy();
		assertNull(ActivityRecognition.ActivityRecognitionApi.callbackIntent);
	}

	private static Location fix(double latitude, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(-0.12);
		location.setAccuracy(5);
		location.setSpeed(speed);
		location.setTime(ShadowSystem.currentTimeMillis());
		// Both times come from Robolectric's clocks, which the tests move forward with advanceBy.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	@Test
	public void onBicycleSetsTheVehicleToBicycle() {
		// A copy of the registered intent, so the extra added below leaves the pending intent as
		// it was.
		Intent intent = new Intent(shadowOf(ActivityRecognition.ActivityRecognitionApi.callbackIntent).getSavedIntent());
		assertEquals(ActivityRecognitionIntentService.class.getName(), intent.getComponent().getClassName());
		intent.putExtra(ActivityRecognitionResult.EXTRA_RESULT,
				new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.ON_BICYCLE, 90), 0, 0));
		// The intent service is not run by the system here, so onHandleIntent is called directly.
		// The idle then runs what it posted to the main looper.
		Robolectric.buildIntentService(ActivityRecognitionIntentService.class, intent).create().get().onHandleIntent(intent);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Vehicle.VehicleType.Bicycle, service.getPreferences().getVehicle().getVehicleType());
	}
}
