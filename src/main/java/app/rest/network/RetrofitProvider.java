/*
 * Creates one shared holder on first use, and every caller reuses the ServerAPI that Retrofit
 * built for it.
 */
package app.rest.network;

import app.rest.ServerAPI;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit client for the app's server, at {@link ServerAPI#BASE_URL} with Gson
 * bodies.
 */
public class RetrofitProvider {

    private static RetrofitProvider singleton = null;
    private final ServerAPI serverAPI;

    /**
     * The method is synchronized so that two threads calling first at the same time cannot build
     * two clients.
     */
    public static synchronized RetrofitProvider getInstance() {
        if (singleton == null)
            singleton = new RetrofitProvider();
        return singleton;
    }

    private RetrofitProvider() {
        serverAPI = new Retrofit.Builder()
                .baseUrl(ServerAPI.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ServerAPI.class);
    }

    public ServerAPI getServerAPI() {
        return serverAPI;
    }
}
