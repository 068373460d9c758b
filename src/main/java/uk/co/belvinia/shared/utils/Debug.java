package uk.co.belvinia.shared.utils;

import android.util.Log;

/**
 * The project's log calls; messages go to the Android log under one tag.
 */
public class Debug
{
    private static final String TAG = "BelviNia";

    public static void d(String message)
    {
        // String.valueOf turns a null message into "null", since Log throws on a null message.
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message)
    {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable)
    {
        // getMessage may be null; the throwable itself is still logged with its stack trace.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
