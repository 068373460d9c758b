/*
 * Android service that hosts the MobileEngine. onCreate binds the logger, builds the engine with a
 * module that wires Android implementations of position, device, preferences, timer, movement
 * detection and storage, and connects a GoogleApiClient for activity recognition. Once that client
 * connects, onConnected asks for activity updates every 45 seconds, delivered to
 * ActivityRecognitionIntentService. Alarm intents that reach onStartCommand are handed to
 * AndroidRunnableTimer.run(intent). Clients in the same process bind through LocalBinder and reach
 * engine services with getCdService, getTravelStore and getPreferences.
 */
package uk.co.belvinia.android.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

import java.io.IOException;

import uk.co.belvinia.AppContext;
import uk.co.belvinia.android.persistence.BelviNiaSQLiteOpenHelper;
import uk.co.belvinia.engine2.AbstractEngine;
import uk.co.belvinia.engine2.Configuration;
import uk.co.belvinia.engine2.MobileEngine;
import uk.co.belvinia.engine2.cycling.CyclingMonitor;
import uk.co.belvinia.engine2.device.Device;
import uk.co.belvinia.engine2.gpslogger.GpsLogStore;
import uk.co.belvinia.engine2.gpslogger.impl.NoOpGpsLogStore;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.injection.Module;
import uk.co.belvinia.engine2.injection.Scope;
import uk.co.belvinia.engine2.logging.Logger;
import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.position.TravelPositionFactory;
import uk.co.belvinia.engine2.position.impl.TravelPositionFactoryImpl;
import uk.co.belvinia.engine2.position.impl.TravelPositionImpl;
import uk.co.belvinia.engine2.preferences.PreferencesService;
import uk.co.belvinia.engine2.travel.MovementDetector;
import uk.co.belvinia.engine2.travel.PositionPollTask;
import uk.co.belvinia.engine2.travel.PositionProvider;
import uk.co.belvinia.engine2.travel.RecentTravelPositionBuffer;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelProcessorTask;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.engine2.util.RunnableTimer;

public class AndroidEngineService extends Service implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	public static String INTENT_NAME;
	/**
	 * Null at class load because INTENT_NAME is still null; onCreate sets INTENT_NAME to the
	 * package name and this field to that name plus ".alarm".
	 */
	public static String ALARM = INTENT_NAME;

	/**
	 * Assigned when the module's configure() runs, and stays null if that never happens.
	 */
	public static Configuration config = null;
	private MobileEngine engine;
	private GoogleApiClient googleApiClient;
	/**
	 * Set in onConnected; onDestroy removes activity updates only when it is non-null.
	 */
	PendingIntent mPendingIntent = null;

	public class LocalBinder extends Binder {
		public AndroidEngineService getService() {
			return AndroidEngineService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first because the module below reads its resources and package name through
		// AppContext.context.
		AppContext.context = getApplicationContext();
		Log.i("AndroidEngineService", "starting");
		INTENT_NAME = AppContext.context.getPackageName();
		ALARM = INTENT_NAME + ".alarm";

		googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(ActivityRecognition.API).build();

		googleApiClient.connect();

		// Bound before the engine is built because AndroidDevice resolves Logger statically
		// through Injector.requireStatic when its class loads.
		Injector.bindStaticInstance(Logger.class, new AndroidEventLogger(true));

		try {
			engine = new MobileEngine(new Module() {
				@Override
				protected void configure() throws Exception {

					final BelviNiaSQLiteOpenHelper dbHelper = new BelviNiaSQLiteOpenHelper(getApplicationContext());
					// getIdentifier returns 0 when no raw resource named config exists, and
					// openRawResource then throws.
					int res_id = AppContext.context.getResources().getIdentifier("config", "raw", AppContext.context.getPackageName());
					config = new Configuration(AppContext.context.getResources().openRawResource(res_id));
					bindInstance(Configuration.class, config);
					bind(PositionProvider.class, AndroidPositionProvider.factory(getApplicationContext()), Scope.Singleton);
					bind(GpsLogStore.class, NoOpGpsLogStore.class, Scope.Singleton);
					bind(Device.class, AndroidDevice.factory(getApplicationContext()), Scope.Singleton);
					// Interfaces are bound to the concrete classes, and the concrete classes to
					// their context-taking factories on the following lines; RunnableTimer uses
					// the same pairing.
					bind(PreferencesService.class, AndroidPreferences.class, Scope.Singleton);

					bind(AndroidPreferences.class, AndroidPreferences.factory(getApplicationContext()), Scope.Singleton);
					bind(RunnableTimer.class, AndroidRunnableTimer.class, Scope.Singleton);
					bind(AndroidRunnableTimer.class, AndroidRunnableTimer.factory(getApplicationContext()), Scope.Singleton);
					bind(MovementDetector.class, AndroidMovementDetectorImpl.factory(getApplicationContext()), Scope.Singleton);
					bind(TravelPositionFactory.class, TravelPositionFactoryImpl.class, Scope.Singleton);
					// Both stores receive the helper's writable database; SQLiteOpenHelper hands
					// back the same open database on repeated calls.
					bind(TravelStore.class, AndroidTravelStore.factory(dbHelper.getWritableDatabase()), Scope.Singleton);
					bind(RecentTravelPositionBuffer.class, AndroidRecentTravelPositionBuffer.factory(dbHelper.getWritableDatabase()), Scope.Singleton);


				}
			}) {

				@Override
				protected void startRepeatingTasks(RunnableTimer runnableTimer) {
					// TravelProcessorTask and CyclingMonitor are scheduled with the same timings,
					// ONE_MINUTE and 4 * ONE_MINUTE.
					runnableTimer.schedule(getInjector().require(TravelProcessorTask.class), ONE_MINUTE, 4 * ONE_MINUTE);
					runnableTimer.schedule(getInjector().require(CyclingMonitor.class), ONE_MINUTE, 4 * ONE_MINUTE);

					// Polls the position
					PositionPollTask positionPollTask = getInjector().require(PositionPollTask.class);
					// The poll task is reset before it is scheduled, and it gets the shorter
					// TWENTY_SECONDS and ONE_SECOND timings.
					positionPollTask.reset();
					runnableTimer.schedule(positionPollTask, TWENTY_SECONDS, ONE_SECOND);
				}

				public void startScheduledTasks() {
					RunnableTimer runnableTimer = getInjector().get(RunnableTimer.class);
					startRepeatingTasks(runnableTimer);
				}
			};

		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.i("AndroidEngineService", "started");
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	/**
	 * Looks the type up in the engine's injector with require, so it depends on onCreate having
	 * built the engine.
	 */
	public <T> T getCdService(Class<T> type) {
		Injector injector = engine.getInjector();
		return injector.require(type);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		// With START_STICKY the system can restart the service and call this with a null intent,
		// hence the check.
		if (intent != null) {
			action = intent.getAction();
		}

		if (action != null) {
			if (action.matches(ALARM)) {
				AndroidRunnableTimer runnableTimer = getCdService(AndroidRunnableTimer.class);
				runnableTimer.run(intent);
			}
		}

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		AndroidRunnableTimer runnableTimer = getCdService(AndroidRunnableTimer.class);
		runnableTimer.cancel();
		// The activity updates and the client requested in onCreate go with the service.
		if (mPendingIntent != null) {
			ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(googleApiClient, mPendingIntent);
		}
		googleApiClient.disconnect();
	}

	public void insertDummyPositions() {
		// Three fixed positions stamped ten, five and zero minutes before now, added oldest first
		// to the shared recent-position buffer.
		TravelPosition t1 = new TravelPositionImpl(52.83389663696289, 0.8460680246353149, System.currentTimeMillis() - 10 * AbstractEngine.ONE_MINUTE, 0f, 0f, false, TravelMethod.Unknown, LocationMethod.Gps, 100);
		TravelPosition t2 = new TravelPositionImpl(52.83258819580078, 0.8799740076065063, System.currentTimeMillis() - 5 * AbstractEngine.ONE_MINUTE, 0f, 0f, false, TravelMethod.Unknown, LocationMethod.Gps, 100);
		TravelPosition t3 = new TravelPositionImpl(52.8147087097168, 0.9299110174179077, System.currentTimeMillis() - 0 * AbstractEngine.ONE_MINUTE, 0f, 0f, false, TravelMethod.Unknown, LocationMethod.Gps, 100);

		engine.getInjector().get(RecentTravelPositionBuffer.class).add(t1);
		engine.getInjector().get(RecentTravelPositionBuffer.class).add(t2);
		engine.getInjector().get(RecentTravelPositionBuffer.class).add(t3);

	}

	public TravelStore getTravelStore() {
		return getCdService(TravelStore.class);
	}

	public AndroidPreferences getPreferences() {
		return getCdService(AndroidPreferences.class);
	}

	@Override
	public void onConnected(Bundle bundle) {

		Intent intent = new Intent(getApplicationContext(), ActivityRecognitionIntentService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each
		// reconnection, updating it rather than creating another.
		mPendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 45000 ms is the requested detection interval; each result starts
		// ActivityRecognitionIntentService.
		ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(googleApiClient, 45000, mPendingIntent);
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the same LocalBinder; callers cast it and call getService(), which
		// works only for clients in this process.
		return mBinder;
	}
}
