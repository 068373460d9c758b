/*
 * Application base class that stores its own instance in a static field when created, records
 * whether the build is a debug build through an abstract hook, and then sets up Segment analytics.
 * Subclasses must supply the debug flag and a server host.
 */
package uk.co.belvinia.shared;

import android.app.Application;

import uk.co.belvinia.android.analytics.SegmentAnalytics;
import uk.co.belvinia.shared.utils.Debug;

public abstract class BelviNiaAndroid extends Application
{

    private static BelviNiaAndroid singleton;
    private static boolean isDebugVersion = false;

    public static BelviNiaAndroid getInstance()
    {
        return singleton;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // This is the only place the singleton is set, so getInstance returns null until onCreate
        // has run.
        singleton = this;

        // isDebug reports false until this line has asked the subclass.
        isDebugVersion = isBuildConfigDebug();

        // Data collection
        // Initialize and setup Segment.
        setSegmentAnalytics();
    }

    public abstract boolean isBuildConfigDebug();

    public abstract String getServerHost();

    /**
     * This method will initialise the Segment analytics and set up
     * the user details.
     */
    private void setSegmentAnalytics()
    {
        // Any exception from the analytics setup is passed to Debug.e and not rethrown, so
        // application start carries on without analytics.
        try
        {
            SegmentAnalytics segment = SegmentAnalytics.getInstance(this.getApplicationContext());
            segment.setUserInfo(getApplicationContext());
        } catch (Exception e)
        {
            Debug.e(e);
        }

    }

    public static boolean isDebug()
    {
        return isDebugVersion;
    }
}
