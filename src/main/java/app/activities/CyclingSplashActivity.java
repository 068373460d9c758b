package app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import app.utils.PermissionsManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.thetimes.cycling.R;

import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.sdk.TEDataManager;
import uk.co.belvinia.sdk.TETravelDetectionManager;
import uk.co.belvinia.shared.alvidor.AlviDorConnector;
import uk.co.belvinia.shared.alvidor.AlviDorStatus;
import uk.co.belvinia.shared.utils.Debug;

/**
 * Entry screen: asks for location permission, keeps the splash up for at least two seconds while
 * the engine connects, then routes to login, terms or home.
 */
public class CyclingSplashActivity extends AppCompatActivity
{
    /********************************************************************************************************
     * declaration
     *******************************************************************************************************/

    /*
     * BindView(s)
     */
    @BindView(R.id.splashscreen_version)
    TextView version;

    /*
     * shared instances
     */
    public static TEDataManager teDataManager;
    /**
     * Filled only in onConnected; other screens read them through these statics, and the splash
     * closes instead of routing to them if the engine never connected.
     */
    public static TETravelDetectionManager teTravelDetectionManager;

    /********************************************************************************************************
     * overridden methods
     *******************************************************************************************************/

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);
        // The version text is appended to whatever the layout already shows in that view.
        version.append(" 1.3.12 (178c487)");
        //check if the user has granted access permission, otherwise the control passes to onRequestPermissionsResult
        if(PermissionsManager.checkForLocation(this, findViewById(android.R.id.content)))
        {
            //init the async launch of the splash screen
            CyclingSplashActivity.AsyncSplash as = new CyclingSplashActivity.AsyncSplash(this);
            // Runs only if the permission is already granted; otherwise the splash waits for
            // onRequestPermissionsResult.
            as.execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the location request of PermissionsManager is answered; any other code is
            // ignored.
            case PermissionsManager.PERMISSIONS_REQUEST_LOCATION: {
                // An empty result array means the request was cancelled, and it is handled the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    //init the async launch of the splash screen
                    CyclingSplashActivity.AsyncSplash as = new CyclingSplashActivity.AsyncSplash(this);
                    as.execute();
                }
                else
                {
                    //we cannot work without location permission, we have to exit from the application
                    CyclingSplashActivity.this.finish();
                }
                break;
            }
        }
    }

    /********************************************************************************************************
     * login control flow
     *******************************************************************************************************/

    public static void loginControlFlow(Activity activity)
    {
        // A user goes on only when logged in and with the device uploaded; the first install goes
        // to the terms screen before home.
        if (teDataManager.currentUser.isLoggedIn() && teDataManager.currentUser.isUploadedDevice()) {
            if (teDataManager.currentUser.isFirstInstallation())
                openTermsActivity(activity);
            else
                openHomeActivity(activity);
        } else {
            openBelviNiaLoginActivity(activity);
        }
    }

    private static void openBelviNiaLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        fireIntent(activity, intent);
    }

    private static void openTermsActivity(Activity activity) {
        Intent intent = new Intent(activity, TermsConditionsActivity.class);
        fireIntent(activity, intent);
    }

    private static void openHomeActivity(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        fireIntent(activity, intent);
    }

    /**
     * CLEAR_TOP together with finish on the caller keeps a back press from returning to the screen
     * that routed here.
     */
    private static void fireIntent(Activity activity, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /********************************************************************************************************
     * AsyncTask for splash
     *******************************************************************************************************/

    public class AsyncSplash extends AsyncTask<Void, Void, Void>
    {
        private Context context;
        /**
         * Milliseconds.
         */
        private final static int MIN_SPLASH_TIME = 2 * 1000;

        /********************************************************************************************************
         * constructor
         *******************************************************************************************************/

        public AsyncSplash(Context context)
        {
            this.context = context;
        }

        /********************************************************************************************************
         * overridden methods
         *******************************************************************************************************/

        @Override
        protected Void doInBackground(Void... params)
        {
            // Counted down once the engine has connected or failed to.
            final CountDownLatch connection = new CountDownLatch(1);
            //services are not yet connected. We are now connecting them.
            boolean binding = AlviDorConnector.getInstance(context).connect(new AlviDorStatus()
            {
                @Override
                public void onConnected(AndroidEngineService engine)
                {
                    teDataManager = new TEDataManager();
                    teDataManager.initiate();
                    teTravelDetectionManager = new TETravelDetectionManager(engine);
                    teTravelDetectionManager.initiate();
                    // Order matters: initiate runs before lockCycling.
                    teTravelDetectionManager.lockCycling();
                    connection.countDown();
                }

                // Failure ends the wait; without a connected engine the splash closes after its delay.
                @Override
                public void onFailed()
                {
                    connection.countDown();
                }

                @Override
                public void onDisconnected()
                {

                }
            });
            //make sure the splash is displayed at least for the predefined values
            try
            {
                // Guarantees the minimum display time measured from the connect call, then waits for
                // a binding that was started to connect.
                Thread.sleep(MIN_SPLASH_TIME);
                if (binding)
                    connection.await();
            }
            catch (Exception e)
            {
                Debug.e(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, after the sleep; the engine never connected if there is no data manager.
            if (teDataManager == null)
                finish();
            else
                loginControlFlow(CyclingSplashActivity.this);
        }
    }
}
