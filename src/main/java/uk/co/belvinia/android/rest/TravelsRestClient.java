/*
 * Uploads pending travels in batches of at most 100 and marks each sent batch as uploaded in the
 * local travel store. Construction starts GenerateUploads, which connects to the engine service on
 * a background thread, picks the next batch and writes it into the shared json field. When it
 * finishes it calls post(), whose handler hands success to MarkUploaded. MarkUploaded saves the
 * batch as uploaded, then either ends the run or starts GenerateUploads for the next batch. The
 * fields json, travelsForUpload and numberOfTravels pass state between these tasks, so the tasks
 * must run one after another.
 */
package uk.co.belvinia.android.rest;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import uk.co.belvinia.android.analytics.SegmentAnalytics;
import uk.co.belvinia.android.interfaces.HttpListener;
import uk.co.belvinia.android.rest.model.HttpTravels;
import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.shared.alvidor.AlviDorConnector;
import uk.co.belvinia.shared.alvidor.AlviDorStatus;
import uk.co.belvinia.shared.utils.Debug;

// Uploads non-uploaded travels in batches and marks them as uploaded

public class TravelsRestClient extends HttpClient {

    /**
     * Written by GenerateUploads just before post() reads it.
     */
    private String json;
    /**
     * The current batch; when set from subList it is a view of the store's list.
     */
    private List<Travel> travelsForUpload = new ArrayList<Travel>();
    /**
     * Pending-travel count from the last GenerateUploads, lowered by the batch size after marking.
     */
    private int numberOfTravels;

    public TravelsRestClient(Context context, HttpListener uploadListener) {
        super(context, uploadListener);
        // The first upload waits for this task to finish; post() is not called directly here.
        new GenerateUploads().execute();
    }


    @Override
    protected void post() {
        StringEntity entity = null;
        try {
            // post() is reached only after a non-empty batch was serialised, so json holds that
            // batch.
            entity = new StringEntity(json);

            Debug.d("POST TO: " + URL_TRAVELS);
            Debug.d("Json: " + json);

        } catch (Exception e) {
            Debug.e(e);
        }

        // Uses its own handler in place of getResponseHandler, so plain-text replies are handled
        // too and a 201 on the failure path can count as success.
        client.post(context, URL_TRAVELS, getHeaders(), entity, CONTENT_TYPE, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Debug.d("Response Handler created!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Logged before parseSuccess, so the analytics event is sent even if marking later
                // fails.
                logSuccess(statusCode, String.valueOf(response));
                super.onSuccess(statusCode, headers, response);
                // The body is ignored; parseSuccess works only from the stored batch.
                parseSuccess(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                logSuccess(statusCode, String.valueOf(responseString));
                super.onSuccess(statusCode, headers, responseString);
                parseSuccess(null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                logFailure(statusCode, String.valueOf(errorResponse), throwable);
                // A 201 that the library reports as a failure still counts as uploaded; other
                // failures end the run through the listener.
                if (statusCode == 201) parseSuccess(null);
                else parseFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                logFailure(statusCode, String.valueOf(responseString), throwable);
                if (statusCode == 201) parseSuccess(null);
                else parseFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Builds, for example, "Server response. Status code: 200. Response text: {...}." and sends it
     * to analytics and the debug log; an empty body leaves the response part blank.
     */
    private void logSuccess(int statusCode, String responseString) {
        String responseText = "";
        // %s applied to the int prints its decimal value.
        String statusCodeText = String.format("Status code: %s.", statusCode);

        if (!responseString.isEmpty()) {
            responseText = String.format("Response text: %s.", responseString);
        }

        String msg = String.format("Server response. %s %s", statusCodeText, responseText);
        SegmentAnalytics.getInstance(context).trackSyncEvent(context, msg);
        Debug.d(msg);
    }

    private void logFailure(int statusCode, String responseString, Throwable throwable) {
        String responseText = "";
        String errorText = "";
        String statusCodeText = String.format("Status code: %s.", statusCode);

        if (!responseString.isEmpty()) {
            responseText = String.format("Response text: %s.", responseString);
        }

        // The error part is added only when the throwable has a non-empty message.
        if (throwable != null && throwable.getMessage() != null && !throwable.getMessage().isEmpty()) {
            errorText = String.format("Error text: %s.", throwable.getMessage());
        }

        String msg;
        if (statusCode == 201) { // A 201 reaching the failure path is treated as a success, so no error text
            msg = String.format("Server response. %s %s", statusCodeText, responseText);
        } else {
            msg = String.format("Server response. %s %s %s", statusCodeText, responseText, errorText);
        }

        SegmentAnalytics.getInstance(context).trackSyncEvent(context, msg);
        Debug.d(msg);
    }


    @Override
    protected void parseSuccess(JSONObject response) {
        // Marking runs on a background task; the response itself is not used.
        new MarkUploaded().execute();
    }

    @Override
    protected void parseFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
        // Also reached with status 0 and null arguments when nothing is pending, so the listener
        // hears "nothing to upload" and an HTTP error the same way.
        listener.onFailedResponse();
    }

    /**
     * Marks the posted batch as uploaded: the connector callback saves each travel with its flag
     * set, while doInBackground polls until a callback clears the wait flag.
     */
    public class MarkUploaded extends AsyncTask<Void, Void, Void> {
        /**
         * Busy wait flag: the loop below polls every 100 ms until any engine callback clears it.
         * It is volatile, since the callbacks clear it from another thread.
         */
        volatile boolean wait = true;
        /**
         * Set only once the batch is saved as uploaded.
         */
        boolean marked = false;

        @Override
        protected Void doInBackground(Void... params) {

            // The connection result arrives through callbacks, and this task stays in the loop
            // below until one of them fires.
            AlviDorConnector.getInstance(context).connect(new AlviDorStatus() {

                @Override
                public void onConnected(AndroidEngineService engine) {
                    for (Travel travel : travelsForUpload) {
                        Debug.d("Saving travel: " + travel);
                        travel.setUploaded(true);
                        // Travels are saved one at a time, each with its uploaded flag set.
                        engine.getTravelStore().save(travel);
                    }
                    marked = true;
                    // marked is written before the volatile wait flag is cleared, so the polling
                    // thread sees it once the loop exits.
                    wait = false;
                }

                @Override
                public void onFailed() {
                    wait = false;
                    Debug.d("Failed");
                }

                @Override
                public void onDisconnected() {
                    wait = false;
                    Debug.d("Disconnected");
                }
            });

            // Polls every 100 ms; an interrupt is printed and polling goes on.
            while (wait) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Example: 250 pending with a batch of 100 leaves 150, so another pass starts; 80
            // pending reaches 0, and the run succeeds.
            numberOfTravels = (numberOfTravels - travelsForUpload.size());
            // If connecting failed, travels were not marked, so the run ends as a failure.
            if (!marked) {
                listener.onFailedResponse();
            } else if (numberOfTravels <= 0) {
                listener.onSuccessfulResponse();
            } else {
                // A new GenerateUploads reads the store again, so the travels just marked are no
                // longer returned.
                new GenerateUploads().execute();
            }
        }
    }

    /**
     * Picks the next batch: connects to the engine, reads the travels not yet uploaded, keeps the
     * first 100 at most and writes them to json, then waits in the same way as MarkUploaded.
     */
    public class GenerateUploads extends AsyncTask<Void, Void, Void> {
        volatile boolean wait = true;

        @Override
        protected Void doInBackground(Void... params) {
            // Each pass starts with no batch, so a failed connection leaves nothing to post.
            travelsForUpload = new ArrayList<Travel>();

            try {
                AlviDorConnector.getInstance(context).connect(new AlviDorStatus() {

                    @Override
                    public void onConnected(AndroidEngineService engine) {
                        // Example: 250 pending gives a batchSize of 100, while 40 pending gives
                        // 40.
                        int maxBatch = 100;
                        List<Travel> nonUploadedTravel = engine.getTravelStore().getNonUploadedTravel();

                        // Overwritten on every pass, so later messages report what remains rather
                        // than the starting total.
                        numberOfTravels = nonUploadedTravel.size();

                        if (numberOfTravels > 0) {
                            int batchSize = (numberOfTravels <= maxBatch)? numberOfTravels: maxBatch;
                            // Keeps the first batchSize travels in the order the store returned
                            // them.
                            travelsForUpload = nonUploadedTravel.subList(0, batchSize);
                        }

                        // With nothing pending, travelsForUpload stays empty, so the empty branch is
                        // taken.
                        json = new HttpTravels(context, travelsForUpload).toJson();
                        wait = false;
                    }

                    @Override
                    public void onFailed() {
                        wait = false;
                        Debug.d("Failed");
                    }

                    @Override
                    public void onDisconnected() {
                        wait = false;
                        Debug.d("Disconnected");
                    }
                });
            } catch (NullPointerException e) {
                // Clears the flag so the loop below does not wait for a callback, and the batch
                // stays empty.
                wait = false;
                Debug.e(e);
            }

            while (wait) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty batch means nothing was pending or the connection failed, and both cases
            // end through parseFailure.
            if (!travelsForUpload.isEmpty()) {
                // For example "Try to upload 100  out of 250 travels."
                String msg = "Try to upload " + travelsForUpload.size() + "  out of " + numberOfTravels + " travels.";
                SegmentAnalytics.getInstance(context).trackSyncEvent(context, msg);
                Debug.d(msg);
                post();
            } else {
                Debug.d("No Travels to upload!");
                SegmentAnalytics.getInstance(context).trackSyncEvent(context, "No Travels to upload!");
                // Status 0 with null arguments marks this local case, where no request was sent.
                parseFailure(0, null, null, null);
            }
        }
    }


}
