/*
 * Runs the last registration step. On construction it POSTs a JSON description of the handset to
 * the devices endpoint with the bearer-token headers. The description holds the session's device
 * and user ids plus the manufacturer, model and OS version. Success is passed on as
 * onRegisteredDeviceInfo with the raw response, and any failure becomes onFailedResponse.
 */
package uk.co.belvinia.android.rest;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import uk.co.belvinia.android.interfaces.RegistrationListener;
import uk.co.belvinia.android.rest.model.HttpDevice;
import uk.co.belvinia.shared.utils.Debug;
import uk.co.belvinia.shared.utils.Handset;

// POST device info
public class DeviceRestClient extends HttpClient {
    private RegistrationListener listener;

    public DeviceRestClient(Context context, RegistrationListener listener) {
        super(context, listener);
        this.listener = listener;
        // Sends as soon as the object is built.
        post();
    }

    @Override
    protected void post() {
        StringEntity entity = null;

        try {
            HttpDevice httpDevice = new HttpDevice(session.getDeviceId(), session.getUserId(), Handset.getManufacturer(),
                    Handset.getModel(), Handset.getOsVersion(), Handset.getModel());

            String json =  httpDevice.toJson();

            entity = new StringEntity(json);
            // getHeaders is called here for logging and again for the request, so each call reads
            // the session token separately.
            Debug.d("Post to: " + URL_DEVICE + " : " + json + "\r\nwith headers: " + printHeader(getHeaders()));
        } catch (Exception e) {
            Debug.e(e);
        }

        // Needs an access token already in the session, because the Authorization header is built
        // from it.
        client.post(context, URL_DEVICE, getHeaders(), entity, CONTENT_TYPE, getResponseHandler());
    }


    /**
     * The response body is not inspected; any reply the handler treats as a JSON-object success
     * counts.
     */
    @Override
    protected void parseSuccess(JSONObject response) {
        listener.onRegisteredDeviceInfo(response);
    }

    @Override
    protected void parseFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
        listener.onFailedResponse();
    }

}
