/*
 * Serves as the base for every REST call in this package. It fixes the server base URL once per
 * process and builds an AsyncHttpClient with retries, a timeout and a JSON content type. It also
 * owns a UserManager session that subclasses read tokens and ids from. Subclasses implement post()
 * to send their request with getResponseHandler(), whose callbacks log the exchange and then pass
 * it to parseSuccess or parseFailure. hideProgress needs a prior showProgress, since only
 * showProgress creates the dialog.
 */
package uk.co.belvinia.android.rest;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import uk.co.belvinia.android.interfaces.HttpListener;
import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.shared.BelviNiaAndroid;
import uk.co.belvinia.shared.utils.Debug;

public abstract class HttpClient {

    /**
     * Read in the static initializer, so the host is fixed when the class first loads; a null or
     * empty value falls back to the built-in default.
     */
    private static final String BUILD_URL = BelviNiaAndroid.getInstance().getServerHost();
    private static final String BASE_URL = ((BUILD_URL == null) || BUILD_URL.isEmpty())?
            "https://api.server.example/" : BUILD_URL;

    /**
     * Each endpoint is the base URL with a path appended directly, so the base must end with a
     * slash for these to form valid paths.
     */
    protected static final String URL_USERS = BASE_URL + "users";
    protected static final String URL_ACCESS_TOKEN = BASE_URL + "accesstokens";
    protected static final String URL_PLEDGES = BASE_URL + "pledges";
    protected static final String URL_TRAVELS = BASE_URL + "travels";
    protected static final String URL_DEVICE = BASE_URL + "devices";


    /**
     * Typed as the general HttpListener; registration subclasses keep their own
     * RegistrationListener reference for the extra callbacks.
     */
    protected final HttpListener listener;
    protected final AsyncHttpClient client;
    protected final UserManager session;
    protected final Context context;
    protected static final String RETURNED_ACCESS_TOKEN = "accessToken";
    protected static final String RETURNED_USER_ID = "userId";
    protected static final String RETURNED_CREATED = "created";
    protected static final String CONTENT_TYPE = "application/json";
    protected static final String DEVICE_ID = "deviceId";

    private ProgressDialog progress;


    /**
     * 15 seconds in milliseconds, applied as the client timeout below.
     */
    final int DEFAULT_TIMEOUT = 15 * 1000;

    public HttpClient(Context context, HttpListener listener) {
        this.context = context;
        this.listener = listener;
        client = new AsyncHttpClient();
        session = new UserManager(context);
        // Up to 2 retries, with a 500 ms pause between them.
        client.setMaxRetriesAndTimeout(2, 500);
        // This default header goes on every request, including those sent without the getHeaders
        // array.
        client.addHeader("Content-Type", CONTENT_TYPE);
        client.setTimeout(DEFAULT_TIMEOUT);
    }


    public static String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * Each call creates a new non-cancellable dialog, and the field keeps only the latest one.
     */
    protected void showProgress(String progressTitle) {
        progress = new ProgressDialog(context);
        progress.setMessage(progressTitle);
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * Cancels whichever dialog showProgress stored last.
     */
    protected void hideProgress() {
        progress.cancel();
    }

    protected abstract void post();

    protected abstract void parseSuccess(JSONObject response);

    protected abstract void parseFailure(int statusCode,
                                         Header[] headers,
                                         String responseBody,
                                         Throwable e);



    /**
     * Rebuilt on each call, so the Authorization header carries the token in the session at send
     * time.
     */
    protected Header[] getHeaders() {
        Header[] headers = new Header[]{
                new BasicHeader("Content-Type", "application/json"),
                new BasicHeader("Accept", "application/json"),
                new BasicHeader("Authorization", "Bearer " + session.getAccessToken())
        };

        return headers;
    }

    /**
     * Appends ", " after every header, so two headers give "A, B, " and null gives an empty
     * string.
     */
    protected String printHeader(Header[] headers) {
        String txt = "";
        if (headers != null) {
            for (Header header : headers) {
                txt += header.toString() + ", ";
            }
        }
        return txt;
    }

    protected AsyncHttpResponseHandler getResponseHandler() {
        // Returns a new handler for each request; each override calls super, logs, then hands off
        // to the subclass hook.
        return new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                Debug.d("Response Handler created!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only JSON-object bodies reach parseSuccess; the handler's other success
                // overloads keep the library's behaviour.
                super.onSuccess(statusCode, headers, response);
                Debug.d("\nStatus code: " + statusCode + "\nHeaders: " + printHeader(headers)
                                + "\nJSONObject Response body: " + response.toString() + "\n\n"
                );
                parseSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Debug.e("\nStatus code: " + statusCode + "\nHeaders: " + printHeader(headers) + "\n" +
                                "Response body: " + responseBody + "\n" +
                                "Error: " + e + "\n\n"
                );
                parseFailure(statusCode, headers, responseBody, e);
            }

            // The JSON-body failure is turned into text, so parseFailure always gets a String,
            // "null" when no error body came back.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                Debug.e( "\nStatus code: " + statusCode + "\nHeaders: " + printHeader(headers) + "\n" +
                        "Response body: " + errorResponse + "\n" +
                        "Error: " + throwable + "\n\n"
                );

                parseFailure(statusCode, headers, (errorResponse != null)? errorResponse.toString() : "null", throwable);
            }

        };

    }

}
