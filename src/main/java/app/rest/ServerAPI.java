package app.rest;

import app.Cycling;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import uk.co.belvinia.android.rest.model.HttpDevice;
import uk.co.belvinia.android.rest.model.HttpUser;

public interface ServerAPI {

    /**
     * Read once, when the interface is first initialised, so later host changes have no effect
     * here.
     */
    String BASE_URL = Cycling.getInstance().getServerHost();

    /**
     * Requests an access token for the {@link AccessTokenClient}
     *
     * @param payload JsonObject sent as the request body
     * @return Call<JsonObject> type
     */
    @POST("/accesstokens")
    Call<JsonObject> getAccessToken(@Body JsonObject payload);

    /**
     * Returns statistics as a list of Stats objects.
     */
    @GET("/stats")
    Call<List<Stats>> getStats();

    /**
     * Posts the {@link HttpUser} model object to the server
     *
     * @param token    the Authorization header value
     * @param httpUser the {@link HttpUser} model object
     * @return {@link JsonObject} for the Call Object
     */
    @POST("/users")
    Call<JsonObject> postUser(@Header("Authorization") String token, @Body HttpUser httpUser);

    /**
     * Posts the {@link HttpDevice} model object to the server
     *
     * @param token      the Authorization header value
     * @param httpDevice the {@link HttpDevice} model object
     * @return {@link JsonObject} for the Call Object
     */
    @POST("/devices")
    Call<JsonObject> postDevice(@Header("Authorization") String token, @Body HttpDevice httpDevice);

    /**
     * Puts the {@link HttpDevice} model object to the server
     *
     * @param deviceId   the device id used in the path
     * @param token      the Authorization header value
     * @param httpDevice the {@link HttpDevice} model object
     * @return {@link JsonObject} for the Call Object
     */
    @PUT("/devices/{deviceId}")
    Call<JsonObject> putDevice(@Path("deviceId") String deviceId, @Header("Authorization") String token, @Body HttpDevice httpDevice);
}
