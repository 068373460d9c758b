/*
 * Receives activity-recognition results on the IntentService worker thread and reacts to the most
 * probable activity in two ways. It connects to the engine through AlviDorConnector and, once
 * connected, sets the vehicle type in the engine's preferences. It also records the activity in
 * public static fields that other code can read. Those fields are written right after connect()
 * returns, without waiting for onConnected.
 */
package uk.co.belvinia.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import uk.co.belvinia.engine2.preferences.Vehicle;
import uk.co.belvinia.shared.alvidor.AlviDorConnector;
import uk.co.belvinia.shared.alvidor.AlviDorStatus;
import uk.co.belvinia.shared.utils.Debug;

/**
 * Listener for activity recognition events. This is necessary so that the engine
 * automatically adjusts when the Google activity recognition service recognises a significant
 * change
 */
public class ActivityRecognitionIntentService extends IntentService {

	private static final String TAG = ActivityRecognitionIntentService.class.getSimpleName();

	/**
	 * Start as UNKNOWN type, 100 confidence and the text "Unknown" until the first result arrives.
	 */
	public static int currentGoogleDetectedActivityType = DetectedActivity.UNKNOWN;
	public static int currentGoogleDetectedActivityConfidence = 100;
	public static String currentGoogleDetectedActivity = "Unknown";

	public ActivityRecognitionIntentService() {
		super("ActivityRecognitionIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents without a recognition result are only logged.
		if (ActivityRecognitionResult.hasResult(intent)) {
			ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
			if (result != null) {
				// Final so the anonymous callback below can capture it.
				final DetectedActivity detectedActivity = result.getMostProbableActivity();
				if (detectedActivity != null) {
					AlviDorConnector.getInstance(getApplicationContext()).connect(new AlviDorStatus() {
						@Override
						public void onConnected(AndroidEngineService engineService) {
							AndroidPreferences preferences = engineService.getPreferences();
							if (preferences != null) {
								// ON_BICYCLE selects Bicycle; IN_VEHICLE, STILL and UNKNOWN select
								// Car; ON_FOOT and any type without a case, such as WALKING or
								// RUNNING, leave the vehicle type unchanged.
								switch (detectedActivity.getType()) {
									case DetectedActivity.ON_BICYCLE:
										preferences.getVehicle().setVehicleType(Vehicle.VehicleType.Bicycle);
										break;
									case DetectedActivity.ON_FOOT:
										break;
									case DetectedActivity.IN_VEHICLE:
										preferences.getVehicle().setVehicleType(Vehicle.VehicleType.Car);
										break;
									case DetectedActivity.STILL:
										preferences.getVehicle().setVehicleType(Vehicle.VehicleType.Car);
										break;
									case DetectedActivity.UNKNOWN:
										preferences.getVehicle().setVehicleType(Vehicle.VehicleType.Car);
										break;
								}
							}
						}

						@Override
						public void onFailed() {
							Debug.d("Failed");
						}

						@Override
						public void onDisconnected() {
							Debug.d("Disconnected");
						}
					});

					currentGoogleDetectedActivityType = detectedActivity.getType();
					currentGoogleDetectedActivityConfidence = detectedActivity.getConfidence();
					String mostProbableName = getActivityName(detectedActivity.getType());
					// For IN_VEHICLE at confidence 80 this reads "type: In Vehicle // confidence:
					// 80".
					currentGoogleDetectedActivity = "type: " + mostProbableName
							+ " // confidence: " + currentGoogleDetectedActivityConfidence;
				}
			}
		} else {
			Log.d(TAG, "Intent had no data returned");
		}

	}

	/**
	 * Maps a DetectedActivity type to a display label, returning "N/A" for types not listed.
	 */
	private String getActivityName(int type) {
		switch (type) {
			case DetectedActivity.IN_VEHICLE:
				return "In Vehicle";
			case DetectedActivity.ON_BICYCLE:
				return "On Bicycle";
			case DetectedActivity.ON_FOOT:
				return "On Foot";
			case DetectedActivity.STILL:
				return "Still";
			case DetectedActivity.UNKNOWN:
				return "Unknown";
			case DetectedActivity.TILTING:
				return "Tilting";
			case DetectedActivity.RUNNING:
				return "Running";
			case DetectedActivity.WALKING:
				return "Walking";
		}

		return "N/A";
	}
}
