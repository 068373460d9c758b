/*
 * Adds one callback per registration step to the success and failure pair, each receiving the
 * server's JSON response.
 */
package uk.co.belvinia.android.interfaces;

import org.json.JSONObject;

public interface RegistrationListener extends HttpListener {
    void onRegisteredUser(JSONObject jsonObjectResponse);

    void onRegisteredDeviceInfo(JSONObject jsonObjectResponse);

    void onRegisteredAccessToken(JSONObject jsonObjectResponse);
}
