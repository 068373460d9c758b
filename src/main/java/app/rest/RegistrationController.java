package app.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.bus.BusProvider;
import app.rest.events.RegistrationEvent;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.android.rest.model.HttpDevice;
import uk.co.belvinia.android.rest.model.HttpUser;
import uk.co.belvinia.shared.utils.Debug;
import uk.co.belvinia.shared.utils.Handset;

/**
 * Drives registration as a chain of steps, token then user then device, moving to the next step on
 * each success event from the bus.
 */
public class RegistrationController {

    private static RegistrationController singleton = null;
    private HttpUser httpUser;
    private UserManager currentUser;

    /**
     * Context matters only on the first call; later calls return the existing instance with the
     * given httpUser, so a retry sends what the user typed then.
     */
    public static RegistrationController getInstance(Context context, HttpUser httpUser) {
        if (singleton == null)
            singleton = new RegistrationController(context, httpUser);
        singleton.httpUser = httpUser;
        return singleton;
    }

    private RegistrationController(Context context, HttpUser httpUser) {
        this.httpUser = httpUser;
        // Registering here means the singleton receives bus events for the rest of the process.
        BusProvider.getInstance().register(this);
        currentUser = new UserManager(context);
    }

    /**
     * Runs the next pending step of the Access Token, User, and Device Registration
     */
    public void run() {
        // Each call runs only the first missing step, so calling it again after a success moves on
        // to the next step.
        if (!currentUser.hasAccessToken()) {
            AccessTokenClient accessTokenClient = new AccessTokenClient();
            accessTokenClient.Post(currentUser.getDeviceId()); // Posts the Device UUID for the Server to register
        } else if (!currentUser.isLoggedIn()) {
            // Sends the request one second later, without blocking the calling thread.
            delayPost(new Runnable() {
                public void run() {
                    UserClient userClient = new UserClient();
                    userClient.Post(currentUser.getAuthentication(), httpUser);
                }
            });
        } else {
            delayPost(new Runnable() {
                public void run() {
                    HttpDevice httpDevice = new HttpDevice(currentUser.getDeviceId(),
                            currentUser.getUserId(),
                            Handset.getManufacturer(),
                            Handset.getModel(),
                            Handset.getOsVersion(),
                            Handset.getModel());
                    DeviceClient deviceClient = new DeviceClient();
                    deviceClient.Post(currentUser.getAuthentication(), httpDevice);
                }
            });
        }
    }

    /**
     * Listens for a response
     *
     * @param event {@link RegistrationEvent}
     */
    @Subscribe
    public void onEventHandler(RegistrationEvent event) {
        Debug.d(event.getEventType().toString());

        switch (event.getEventType()) {

            case TOKEN_ALREADY_EXISTS: {
                // The device id is dropped and FAIL re-opens the form; the next run() posts a new
                // token request.
                currentUser.clearDeviceId(); // Recreate Current Device Creds
                callback(event);
                break;
            }

            case TOKEN_BAD_REQUEST:
            case TOKEN_ON_FAILURE: {
                callback(event);
                break;
            }

            case TOKEN_SUCCESS: {
                try {
                    // A missing or non-string "accessToken" throws and is reported as FAIL.
                    String accessToken = event.getPayload().get(0). // Grab 1st instance of Json Object of RegistrationEvent
                            getAsJsonObject().get("accessToken"). // For the key "accessToken"
                            getAsString();
                    currentUser.setAccessToken(accessToken);
                    // Moves on to the user step now that a token is stored.
                    run();
                } catch (Exception e) {
                    Timber.e(e, "TOKEN_SUCCESS");
                    callback(event);
                }
                break;
            }

            case USER_BAD_REQUEST:
            case USER_ON_FAILURE: {
                callback(event);
                break;
            }

            case USER_SUCCESS: {
                try {
                    JsonObject jsonObjectResponse = event.getPayload().get(0).getAsJsonObject();
                    String userId = jsonObjectResponse.get("userId").getAsString();
                    String created = jsonObjectResponse.get("created").getAsString();
                    // Both "userId" and "created" must be present, or FAIL is posted instead.
                    currentUser.createUser(userId, created);
                    run();
                } catch (Exception e) {
                    Timber.e(e, "USER_SUCCESS");
                    callback(event);
                }
                break;
            }

            case DEVICE_BAD_REQUEST:
            case DEVICE_ON_FAILURE: {
                callback(event);
                break;
            }

            case DEVICE_SUCCESS: {
                // Once marked, OK is posted as the final outcome of the chain.
                currentUser.setUploadedDevice(true);
                event = new RegistrationEvent(RegistrationEvent.EventType.OK, null);
                BusProvider.getInstance().post(event);
                break;
            }
        }
    }

    /**
     * Posts a FAIL event for the {@link #onEventHandler(RegistrationEvent)}
     *
     * @param event {@link RegistrationEvent}
     */
    private void callback(RegistrationEvent event) {
        // The incoming event is discarded, so listeners only see FAIL, never the underlying cause.
        event = new RegistrationEvent(RegistrationEvent.EventType.FAIL, null);
        BusProvider.getInstance().post(event);
    }

    private void delayPost(Runnable next) {
        new Handler(Looper.getMainLooper()).postDelayed(next, 1000);
    }
}
