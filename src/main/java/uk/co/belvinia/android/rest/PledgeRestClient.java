/*
 * Sends a pledge for the signed-in user. On construction it shows a progress dialog and POSTs the
 * session email as JSON to the pledges endpoint, without bearer headers. The outcome goes to the
 * HttpListener, and the dialog is hidden on both the success and failure paths.
 */
package uk.co.belvinia.android.rest;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import uk.co.belvinia.android.interfaces.HttpListener;
import uk.co.belvinia.android.rest.model.HttpPledgeUser;
import uk.co.belvinia.shared.utils.Debug;

// Send Pledge user details to Server via REST client
public class PledgeRestClient extends HttpClient {
    public PledgeRestClient(Context context, HttpListener pledgeListener) {
        super(context, pledgeListener);
        post();
    }

    @Override
    protected void post() {
        // Shown before sending, so hideProgress in either parse method has a dialog to cancel.
        showProgress("Sending pledge...");
        StringEntity entity = null;

        try {
            HttpPledgeUser pledgeUser = new HttpPledgeUser(session.getEmail());
            String json =  pledgeUser.toJson();
            entity = new StringEntity(json);
            Debug.d(json);
        } catch (Exception e) {
            Debug.e(e);
        }

        // Sent even if the entity could not be built, in which case it is null.
        client.post(context, URL_PLEDGES, entity, CONTENT_TYPE, getResponseHandler());
    }

    @Override
    protected void parseSuccess(JSONObject response) {
        // The listener is told before the dialog closes.
        listener.onSuccessfulResponse();
        hideProgress();

    }

    @Override
    protected void parseFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
        // 409 Conflict counts as a successful pledge
        if (statusCode == 409) {
            listener.onSuccessfulResponse();
        } else {
            listener.onFailedResponse();
        }
        // Hidden whatever the status, so the dialog does not outlive the request.
        hideProgress();
    }
}
