/*
 * Application object that stores itself as a static singleton when created, converts a fixed
 * polyline width to pixels, and keeps three shared DateTime values: pickedTime, currentMapTime and
 * currentListTime. The static getters only hold meaningful values once onCreate has run; before
 * that the singleton and times are null and POLYLINE_WIDTH_PX is 0. After that setup, onCreate
 * configures crash reporting, Stetho and Timber, each gated by isBuildConfigDebug.
 */
package app;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;

import io.fabric.sdk.android.Fabric;

import org.joda.time.DateTime;

import timber.log.Timber;

import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.shared.BelviNiaAndroid;
import uk.co.belvinia.shared.utils.ScreenMetrics;

public class Cycling extends BelviNiaAndroid
{
    private static Cycling singleton;
    private static final int POLYLINE_WIDTH_DP = 6;
    /**
     * Set once in onCreate and read statically by other code; it is 0 until the application has
     * been created.
     */
    public static int POLYLINE_WIDTH_PX;
    private static DateTime pickedTime;
    private static DateTime currentMapTime;
    private static DateTime currentListTime;

    public static Cycling getInstance() {
        // return the singleton
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the next line, which reaches the context through getInstance and would
        // throw NullPointerException on a null singleton.
        singleton = this;
        Cycling.POLYLINE_WIDTH_PX = ScreenMetrics.ConvertDipToPx(Cycling.getInstance().getApplicationContext(), Cycling.POLYLINE_WIDTH_DP);
        // All three fields start as the same instant; Joda DateTime is immutable, so sharing one
        // object cannot let one setter change another field's value.
        Cycling.pickedTime = new DateTime();
        Cycling.currentMapTime = pickedTime;
        Cycling.currentListTime = pickedTime;
        setFabric();
        setStetho();
        setTimber();
    }

    private void setFabric() {
        // isBuildConfigDebug returns false in this class, so this branch runs and tags crash
        // reports with build and user details, while the Stetho and Timber setups below do
        // nothing.
        if (!isBuildConfigDebug()) {
            UserManager user = new UserManager(getApplicationContext());
            Fabric.with(this, new Crashlytics());
            Crashlytics.setString("GIT", "178c487");
            Crashlytics.setString("BUILD_TIME", "2016-09-22T15:09Z");
            Crashlytics.setString("TE_USER_EMAIL", user.getEmail());
            Crashlytics.setString("TE_USER_ID", user.getUserId());
        }
    }

    private void setStetho() {
        if(isBuildConfigDebug()) {
            Stetho.initializeWithDefaults(this);
        }
    }
    
    private void setTimber() {
        if (isBuildConfigDebug()) {
            Timber.plant(new Timber.DebugTree() {
                @Override
                protected String createStackElementTag(StackTraceElement element) {
                    // Adds method name and line to the default class tag, giving tags of the form
                    // Class.method(line).
                    return super.createStackElementTag(element) + "." + element.getMethodName() + "(" + element.getLineNumber() + ")";
                }
            });
        }
    }

    public static DateTime getPickedTime() {
        return pickedTime;
    }

    public static DateTime getCurrentMapTime() {
        return currentMapTime;
    }

    /**
     * Each setter also overwrites pickedTime, so pickedTime holds whichever of the map or list
     * time was set last.
     */
    public static void setCurrentMapTime(DateTime currentMapTime) {
        pickedTime = currentMapTime;
        Cycling.currentMapTime = currentMapTime;
    }

    public static DateTime getCurrentListTime() {
        return currentListTime;
    }

    public static void setCurrentListTime(DateTime currentListTime) {
        pickedTime = currentListTime;
        Cycling.currentListTime = currentListTime;
    }

    @Override
    public boolean isBuildConfigDebug()
    {
        return false;
    }

    /**
     * The server's address; the setting cycling.serverHost (a system property) points the app at
     * another server, such as a stand-in on this machine.
     */
    @Override
    public String getServerHost()
    {
        return System.getProperty("cycling.serverHost", "https://api.service.example/");
    }
}
