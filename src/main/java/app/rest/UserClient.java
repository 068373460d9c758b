/*
 * Posts the user model with the given Authorization header and reports the outcome on the shared
 * bus. A 201 gives USER_SUCCESS with the response body in a one-element JsonArray, any other
 * status gives USER_BAD_REQUEST, and a call that gets no response gives USER_ON_FAILURE.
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

import uk.co.belvinia.android.rest.model.HttpUser;
import uk.co.belvinia.shared.utils.Debug;

public class UserClient {

    /**
     * The call is enqueued and the method returns before any event is posted, so results reach
     * only subscribers registered on the bus.
     */
    public void Post(String authorization, HttpUser httpUser) {

        ServerAPI api = RetrofitProvider.getInstance().getServerAPI();
        Call<JsonObject> call = api.postUser(authorization, httpUser); // Post the User Model
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                switch (response.code()) {

                    case 201: {
                        JsonArray payload = new JsonArray();
                        // Subscribers take this first element and read fields such as userId and
                        // created from it.
                        payload.add(response.body());
                        RegistrationEvent event = new RegistrationEvent(
                                RegistrationEvent.EventType.USER_SUCCESS, payload);
                        BusProvider.getInstance().post(event);
                        break;
                    }

                    default: {
                        RegistrationEvent event = new RegistrationEvent(
                                RegistrationEvent.EventType.USER_BAD_REQUEST, null);
                        BusProvider.getInstance().post(event);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Debug.e(t.getMessage());
                RegistrationEvent event = new RegistrationEvent(
                        RegistrationEvent.EventType.USER_ON_FAILURE, null);
                BusProvider.getInstance().post(event);
            }
        });
    }
}
