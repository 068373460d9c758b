package uk.co.belvinia.android.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics client: the analytics service is outside this build, so each event
 * goes to the log.
 */
public class SegmentAnalytics {

    private static final String TAG = "SegmentAnalytics";
    private static SegmentAnalytics instance;

    public static synchronized SegmentAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new SegmentAnalytics();
        }
        return instance;
    }

    public void setUserInfo(Context context) {
        Log.i(TAG, "User of " + context.getPackageName());
    }

    public void trackSyncEvent(Context context, String message) {
        Log.i(TAG, "Sync: " + message);
    }

    public void trackAlarmEvent(Context context, String message) {
        Log.i(TAG, "Alarm: " + message);
    }
}
