/*
 * Sends Logger calls to android.util.Log under the single tag APP_NAME. The message-only and
 * message-with-throwable methods log on every call. The Object-based debug overloads build their
 * text only when debug is enabled and then pass it to debug(String).
 */
package uk.co.belvinia.android.services;

import android.util.Log;

import uk.co.belvinia.engine2.logging.Logger;

/**
 * An implementation of the Logger interface for Android.
 */
public class AndroidEventLogger implements Logger {

    public static final String APP_NAME = "AndroidEngineService";
    public static final long GUID = 5519003273669731731L;

    /**
     * Read only by the Object-based debug overloads; it does not gate debug(String).
     */
    private boolean _debugEnabled;
    public AndroidEventLogger(boolean debugEnabled) {
        _debugEnabled = debugEnabled;
    }

    // Individual handlers for each level
    public void debug(String message) {
        Log.d(APP_NAME, message);
    }

    /**
     * This debug overload writes at info level.
     */
    public void debug(String message, Throwable e) {
        Log.i(APP_NAME, message, e);
    }

    @Override
    public void error(String message) {
        Log.e(APP_NAME, message);
    }

    @Override
    public void error(String message, Throwable e) {
        Log.e(APP_NAME, message, e);
    }

    @Override
    public void info(String message) {
        Log.i(APP_NAME, message);

    }

    @Override
    public void info(String message, Throwable e) {
        Log.i(APP_NAME, message, e);
    }

    @Override
    public void warn(String message) {
        Log.w(APP_NAME, message);
    }

    @Override
    public void warn(String message, Throwable e) {
        Log.w(APP_NAME, message, e);
    }

    @Override
    public void debug(Object t) {
        // When debugging is off, toString() is never called, so building the text costs nothing.
        if (_debugEnabled) {
            debug(t.toString());
        }
    }

    @Override
    public void debug(final String method, Object parameter1) {
        if (_debugEnabled) {
            // Concatenates with no separator, so debug("speed=", 3) logs "speed=3" and
            // debug("pos", 1, 2) logs "pos12".
            debug(method + parameter1);
        }
    }

    @Override
    public void debug(final String method, Object parameter1, Object parameter2) {
        if (_debugEnabled) {
            debug(method + parameter1 + parameter2);
        }
    }

    @Override
    public void debug(final String method, Object parameter1, Object parameter2, Object parameter3) {
        if (_debugEnabled) {
            debug(method + parameter1 + parameter2 + parameter3);
        }
    }

}
