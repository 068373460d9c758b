/*
 * Runs the second registration step. On construction it POSTs the HttpUser as JSON to the users
 * endpoint, with bearer-token headers from the token saved in the first step. From a successful
 * reply it reads the user id and creation value and stores them in the session as the created
 * user, then calls onRegisteredUser. A reply missing either field, or any HTTP failure, reports
 * onFailedResponse.
 */
package uk.co.belvinia.android.rest;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.belvinia.android.interfaces.RegistrationListener;
import uk.co.belvinia.android.rest.model.HttpUser;
import uk.co.belvinia.shared.utils.Debug;

// POST the user and store the returned user id
public class UserRestClient extends HttpClient {
    private RegistrationListener listener;
    private final HttpUser httpUser;


    public UserRestClient(Context context, HttpUser httpUser, RegistrationListener listener) {
        super(context, listener);
        this.httpUser = httpUser;
        this.listener = listener;
        // Sent from the constructor; httpUser is assigned first because post() serialises it.
        post();
    }

    @Override
    public void post() {
        StringEntity entity = null;

        try {
                // If serialising throws, the error is logged and the request is sent with a null
                // entity.
                String json =  httpUser.toJson();
                Debug.d("Post to: " + URL_USERS + " : " + json + " \r\nwith headers: "  + printHeader(getHeaders()));
                entity = new StringEntity(json);
        } catch (Exception e) {
            Debug.e(e);
        }

        // The Authorization header depends on a token already in the session.
        client.post(context, URL_USERS, getHeaders(), entity, CONTENT_TYPE, getResponseHandler());
    }

    @Override
    protected void parseSuccess(JSONObject response) {
        try {
            String userId = response.getString(RETURNED_USER_ID);
            String created =  response.getString(RETURNED_CREATED);
            // The user is stored only when both fields are present; a missing field ends the
            // chain as a failure.
            session.createUser(userId, created);
        } catch (JSONException e) {
            Debug.e(e);
            listener.onFailedResponse();
            return;
        }
        // Called only after the user has been stored in the session.
        listener.onRegisteredUser(response);
    }

    @Override
    protected void parseFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
          listener.onFailedResponse();
    }

}
