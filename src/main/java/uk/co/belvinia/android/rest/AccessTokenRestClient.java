/*
 * Runs the first step of device registration. Building the object at once POSTs the stored device
 * id as JSON to the access-token endpoint, with no bearer header, since no token exists yet. On
 * success the returned token is saved in the shared session and the listener is told. A reply
 * without the token, or any HTTP failure, reports a failed response instead.
 */
package uk.co.belvinia.android.rest;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.belvinia.android.interfaces.RegistrationListener;
import uk.co.belvinia.shared.utils.Debug;

/*
    Simply gets an Access Token from the server
 */
public class AccessTokenRestClient extends HttpClient {
    /**
     * Kept apart from the base class's listener field, which is typed only as HttpListener, so the
     * registration-specific callbacks can be called.
     */
    private RegistrationListener listener;


    public AccessTokenRestClient(Context context, RegistrationListener listener) {
        super(context, listener);
        this.listener = listener;
        // The request starts from the constructor, so creating an instance sends it; the listener
        // field is already set by this point.
        post();
    }

    @Override
    protected void post() {
        // If building the JSON or the entity throws, the entity stays null and the POST is still
        // sent.
        StringEntity entity = null;
        JSONObject json = new JSONObject();

        try {
            json.put(DEVICE_ID, session.getDeviceId());
            entity = new StringEntity(json.toString());
            Debug.d("Post to: " + URL_ACCESS_TOKEN + " : " + json + " without headers.");
        } catch (Exception e) {
            Debug.e(e);
        }

        // Uses the post overload without a headers array, so only the Content-Type header set on
        // the client goes out.
        client.post(context, URL_ACCESS_TOKEN, entity, CONTENT_TYPE, getResponseHandler());
    }

    @Override
    protected void parseSuccess(JSONObject response) {
        try {
            String accessToken = response.getString(RETURNED_ACCESS_TOKEN);
            session.setAccessToken(accessToken);
        } catch (JSONException e) {
            Debug.e(e);
            // A body without the token ends the registration chain as a failure.
            listener.onFailedResponse();
            return;
        }

        // Reached only after the token is stored, so the next step can read it from the session.
        listener.onRegisteredAccessToken(response);


    }

    @Override
    protected void parseFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {

        // 409 Conflict: the stored device id is dropped
        if (statusCode == 409) {
            session.clearDeviceId();
        }
        // A 409 still ends in a failure callback after the id is cleared.
        listener.onFailedResponse();
    }

}
