package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' ActivityRecognitionApi: it keeps the PendingIntent that
 * activity recognition results would be sent to.
 */
public class ActivityRecognitionApi {

	public PendingIntent callbackIntent;

	public void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
		// Only keeps the intent; nothing ever delivers results to it, unlike Play services.
		this.callbackIntent = callbackIntent;
	}

	public void removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
		if (callbackIntent.equals(this.callbackIntent))
			this.callbackIntent = null;
	}
}
