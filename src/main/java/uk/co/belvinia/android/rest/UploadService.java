package uk.co.belvinia.android.rest;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import uk.co.belvinia.android.analytics.SegmentAnalytics;
import uk.co.belvinia.android.interfaces.HttpListener;
import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.shared.utils.Debug;

public class UploadService extends Service {
    /**
     * Guards against starting a second upload while one is running. It is reset by the listener
     * callbacks, which every run ends with.
     */
    private boolean isUploading = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String msg = "Received start id " + startId + ": " + intent;
        Debug.d(msg);

        Context context = getApplicationContext();
        SegmentAnalytics.getInstance(context).trackSyncEvent(context, "Sync starts...");

        UserManager session = new UserManager(this);

        // Already uploading: nothing starts, and the running upload stops the service. Not logged
        // in: nothing to do, so the service stops now.
        if (session.isLoggedIn() && (!isUploading)) {
            isUploading = true;
            new TravelsRestClient(this, new HttpListener() {

                @Override
                public void onSuccessfulResponse() {
                    isUploading = false;
                    Context context = getApplicationContext();
                    SegmentAnalytics.getInstance(context).trackSyncEvent(context, "Sync finishes without errors.");
                    // Stops the service after any outcome; with an empty queue the run ends
                    // through onFailedResponse.
                    stopSelf();
                }

                @Override
                public void onFailedResponse() {
                    isUploading = false;
                    Context context = getApplicationContext();
                    SegmentAnalytics.getInstance(context)
                            .trackSyncEvent(context, "Sync ended with errors or there were no travels.");

                    stopSelf();
                }
            });
        } else if (!isUploading) {
            stopSelf();
        }
        // The system does not restart the service after killing it; the next sync needs a new
        // start command.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        Debug.d("Service has been killed!");
    }
}
