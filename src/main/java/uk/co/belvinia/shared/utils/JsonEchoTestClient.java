package uk.co.belvinia.shared.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Use this JSON test endpoint to echo back posts and gets
 */
class JsonEchoTestClient {


    /**
     * The key and value become path segments, so the echo service returns them as {"key":"value"}.
     */
    private static final String BASE_URL = "http://echo.jsontest.com";

    private final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Sends a get request to the url built from the key and value
     *
     * @param key             -echoed back as part of the json
     * @param value           -echoed back as part of the json
     */
    public void get(String key, String value, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(key, value), params, responseHandler);
    }


    /**
     * Posts params to the key pair url
     */
    public void post(String key, String value, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(key, value), params, responseHandler);
    }


    private String getAbsoluteUrl(String key, String value) {
        // Key and value are not URL-encoded; a slash or space in them changes the path.
        String url = BASE_URL + "/" + key + "/" + value;
        Debug.d(url);
        return url;
    }
}
