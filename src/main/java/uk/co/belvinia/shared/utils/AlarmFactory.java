package uk.co.belvinia.shared.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import uk.co.belvinia.android.analytics.SegmentAnalytics;
import uk.co.belvinia.engine2.AbstractEngine;

/**
 * Static helpers for one repeating wake-up alarm that starts the given service; the AlarmManager
 * is cached in a static field so stopAlarm can reach it.
 */
public class AlarmFactory
{

    public static AlarmManager alarmManager;

    /**
     * Request code differentiates alarms - will only ever set one this way
     */
    public final static int SERVICE_REQUEST_CODE = 0;

    AlarmFactory() { }

    /**
     * Call from within your activity or application object
     * Doesn't persist through reboot, should be called within a boot receiver to restore after a reboot
     */
    public static void setAlarm(Context context, Class uploadService)
    {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, uploadService);
        // Request code 0 and flags 0 must match stopAlarm exactly, because cancel only finds a
        // PendingIntent with the same component and request code.
        PendingIntent pendingIntent = PendingIntent.getService(context, SERVICE_REQUEST_CODE, intent, 0);
        // Start about a minute from now, measured in elapsed time since boot
        long timeToAlarm = SystemClock.elapsedRealtime() + AbstractEngine.ONE_MINUTE;
        // Schedule the alarm to repeat every four hours
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeToAlarm, 14400000L, pendingIntent);
        // timeToAlarm is measured from boot, so the logged minute count is uptime plus one;
        // 14400000 ms logs as 240 minutes.
        Debug.d("Set up alarm starting in " + TimeHelper.millisToMinutes(timeToAlarm) + " minutes since boot, that runs every " +
                TimeHelper.millisToMinutes(14400000L) + " minutes.");
        SegmentAnalytics.getInstance(context).trackAlarmEvent(context,
                "Syncing scheduled to run every " + TimeHelper.millisToMinutes(14400000L) + " minutes.");
    }


    /**
     * Cancels the alarm set by setAlarm
     */
    public static void stopAlarm(Context context, Class uploadService)
    {
        // Fetched here too, since the system may hold an alarm that an earlier process set.
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent intent = new Intent(context, uploadService);
            PendingIntent pendingIntent = PendingIntent.getService(context, SERVICE_REQUEST_CODE, intent, 0);
            alarmManager.cancel(pendingIntent);
        }
    }

}
