/*
 * Requests an access token for a device and reports the outcome only through events on the shared
 * bus, not through a return value. Post builds a JSON body holding the device id, enqueues the
 * call asynchronously and maps the reply to one RegistrationEvent. A 201 gives token success
 * carrying the response body, a 409 means the token already exists, any other status is a bad
 * request, and a call with no response at all is a failure.
 */
package app.rest;

import app.bus.BusProvider;
import app.rest.events.RegistrationEvent;
import app.rest.network.RetrofitProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.belvinia.shared.utils.Debug;

public class AccessTokenClient {

    protected static final String DEVICE_ID = "deviceId";

    /**
     * Returns at once, so the result reaches only subscribers that are registered on the bus when
     * the event is posted.
     */
    public void Post(String deviceId) {

        ServerAPI api = RetrofitProvider.getInstance().getServerAPI();

        Call<JsonObject> call = api.getAccessToken(requestPayload(deviceId));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                switch (response.code()) {

                    case 201: {
                        // The body is wrapped in a one-element array so that subscribers read it
                        // with get(0), the same shape every client here uses.
                        JsonArray payload = new JsonArray();
                        payload.add(response.body());
                        RegistrationEvent event = new RegistrationEvent(
                                RegistrationEvent.EventType.TOKEN_SUCCESS, payload);
                        BusProvider.getInstance().post(event);
                        break;
                    }

                    case 409: {
                        RegistrationEvent event = new RegistrationEvent(
                                RegistrationEvent.EventType.TOKEN_ALREADY_EXISTS, null);
                        BusProvider.getInstance().post(event);
                        break;
                    }

                    // Every status other than 201 and 409, including other 2xx codes and server
                    // errors, is reported as a bad request.
                    default: {
                        RegistrationEvent event = new RegistrationEvent(
                                RegistrationEvent.EventType.TOKEN_BAD_REQUEST, null);
                        BusProvider.getInstance().post(event);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // onFailure means no usable HTTP response, such as a network error or a body that
                // could not be converted.
                Debug.e(t.getMessage());
                RegistrationEvent event = new RegistrationEvent(
                        RegistrationEvent.EventType.TOKEN_ON_FAILURE, null);
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * Construct the payload for making a post request to the {@link ServerAPI}
     *
     * @param deviceId device UUID
     * @return a {@link JsonObject} with data for the API request payload
     */
    private JsonObject requestPayload(String deviceId) {
        JsonObject json = new JsonObject();
        json.addProperty(DEVICE_ID, deviceId);
        Debug.d(json.toString());
        return json;
    }
}
