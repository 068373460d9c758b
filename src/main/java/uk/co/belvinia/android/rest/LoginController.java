/*
 * Drives user registration as a chain of three requests: access token, then user, then device. A
 * blocking progress dialog stays up for the whole chain. The controller is itself the
 * RegistrationListener, so each client calls back here and the next client is created one second
 * later on the main looper. The chain starts at the first step the stored session still lacks, and
 * the dialog closes when the device step succeeds or any step fails.
 */
package uk.co.belvinia.android.rest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import uk.co.belvinia.android.interfaces.RegistrationListener;
import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.android.rest.model.HttpUser;

// Make the user auth REST calls
public class LoginController implements RegistrationListener {
    private final HttpUser httpUser;
    private final Context context;
    private ProgressDialog progress;


    public LoginController(Context context, HttpUser httpUser) {
        this.httpUser = httpUser;
        this.context = context;
        post();
    }

    private void post() {
        progress = new ProgressDialog(context);
        progress.setMessage("Creating user...");
        progress.setCancelable(false);
        progress.show();
        // Read once at the start; later steps rely on the clients updating the same stored
        // session.
        UserManager session = new UserManager(context);

        // Jump straight in the middle (or the end) depending where the user is
        if (!session.hasAccessToken()) {
            new AccessTokenRestClient(context, this);
        } else if (!session.isLoggedIn()) {
            // Token present but not logged in: skip straight to creating the user.
            new UserRestClient(context, httpUser, this);
        } else {
            // Already logged in: only the device info is sent again.
            new DeviceRestClient(context, this);
        }
    }

    @Override
    public void onRegisteredAccessToken(JSONObject response) {
        // Sends the next request one second later, without blocking the thread that delivers the
        // callback.
        delayPost(new Runnable() {
            public void run() {
                new UserRestClient(context, httpUser, LoginController.this);
            }
        });
    }

    @Override
    public void onRegisteredUser(JSONObject response) {
        delayPost(new Runnable() {
            public void run() {
                new DeviceRestClient(context, LoginController.this);
            }
        });
    }

    protected void delayPost(Runnable next) {
        // Posts to the main thread's looper, so the next client is created there 1000 ms later.
        new Handler(context.getMainLooper()).postDelayed(next, 1000);
    }

    @Override
    public void onRegisteredDeviceInfo(JSONObject response) {
        onSuccessfulResponse();
        // The dialog closes only here or in onFailedResponse; the earlier step callbacks leave it
        // showing.
        progress.cancel();
    }

    /**
     * Has no effect; the end of the chain shows only as the dialog closing.
     */
    @Override
    public void onSuccessfulResponse() {

    }

    @Override
    public void onFailedResponse() {
        progress.cancel();
    }
}
