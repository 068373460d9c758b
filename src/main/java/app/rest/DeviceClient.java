/*
 * Sends the device's details to the server and turns each outcome into a RegistrationEvent posted
 * on the shared bus. Post creates a record and Put updates one by id. Both enqueue the call, so
 * they return at once, and they post the same event types, so a listener cannot tell which of the
 * two produced an event. Post counts only 201 as success and Put only 200. A success wraps the
 * response body in a one-element JsonArray, while other statuses and transport failures carry no
 * payload.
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

import uk.co.belvinia.android.rest.model.HttpDevice;
import uk.co.belvinia.shared.utils.Debug;

public class DeviceClient {
    /**
     * authorization is sent unchanged as the Authorization header.
     */
    public void Post(String authorization, HttpDevice httpDevice) {

        ServerAPI api = RetrofitProvider.getInstance().getServerAPI();
        Call<JsonObject> call = api.postDevice(authorization, httpDevice); // Post the Device Model
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                switch (response.code()) {

                    case 201: {
                        JsonArray payload = new JsonArray();
                        payload.add(response.body());
                        RegistrationEvent event = new RegistrationEvent(
                                RegistrationEvent.EventType.DEVICE_SUCCESS, payload);
                        BusProvider.getInstance().post(event);
                        break;
                    }

                    // Any status but 201, including 200, becomes DEVICE_BAD_REQUEST.
                    default: {
                        RegistrationEvent event = new RegistrationEvent(
                                RegistrationEvent.EventType.DEVICE_BAD_REQUEST, null);
                        BusProvider.getInstance().post(event);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Debug.e(t.getMessage());
                RegistrationEvent event = new RegistrationEvent(
                        RegistrationEvent.EventType.DEVICE_ON_FAILURE, null);
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * deviceId fills the {deviceId} segment of the request path.
     */
    public void Put(String deviceId, String authorization, HttpDevice httpDevice) {

        ServerAPI api = RetrofitProvider.getInstance().getServerAPI();
        Call<JsonObject> call = api.putDevice(deviceId, authorization, httpDevice); // Put the Device Model
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                switch (response.code()) {

                    // Unlike Post, success here is 200, so a 201 from this call falls through to
                    // the default and is reported as a bad request.
                    case 200: {
                        JsonArray payload = new JsonArray();
                        payload.add(response.body());
                        RegistrationEvent event = new RegistrationEvent(
                                RegistrationEvent.EventType.DEVICE_SUCCESS, payload);
                        BusProvider.getInstance().post(event);
                        break;
                    }

                    default: {
                        RegistrationEvent event = new RegistrationEvent(
                                RegistrationEvent.EventType.DEVICE_BAD_REQUEST, null);
                        BusProvider.getInstance().post(event);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Only the message is logged, and the posted event carries no detail of the cause.
                Debug.e(t.getMessage());
                RegistrationEvent event = new RegistrationEvent(
                        RegistrationEvent.EventType.DEVICE_ON_FAILURE, null);
                BusProvider.getInstance().post(event);
            }
        });
    }
}
