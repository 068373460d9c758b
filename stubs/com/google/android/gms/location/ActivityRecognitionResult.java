package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;

/**
 * Stand-in for Google Play services' ActivityRecognitionResult: the result travels inside the
 * delivered intent as the extra EXTRA_RESULT.
 */
public class ActivityRecognitionResult implements Serializable {

	public static final String EXTRA_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

	private final DetectedActivity mostProbableActivity;

	/**
	 * Drops time and elapsedRealtimeMillis; the real class returns them from getTime and
	 * getElapsedRealtimeMillis.
	 */
	public ActivityRecognitionResult(DetectedActivity mostProbableActivity, long time, long elapsedRealtimeMillis) {
		this.mostProbableActivity = mostProbableActivity;
	}

	public static boolean hasResult(Intent intent) {
		return intent != null && intent.hasExtra(EXTRA_RESULT);
	}

	public static ActivityRecognitionResult extractResult(Intent intent) {
		return hasResult(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA_RESULT) : null;
	}

	public DetectedActivity getMostProbableActivity() {
		return mostProbableActivity;
	}
}
