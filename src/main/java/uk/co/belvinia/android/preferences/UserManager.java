/*
 * Reads and writes the account state as single keys in one shared preferences file, and each
 * setter commits its own edit with apply. Getters fall back to defaults when a key is missing:
 * null for strings, false for flags except firstInstallation, which starts true, and the current
 * time for the installation date. Being logged in depends only on a stored user id, and having a
 * token only on a stored access token, so the two are tracked separately.
 */
package uk.co.belvinia.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The account state (device id, access token, user id, flags and settings), kept in the
 * "belviNia" preferences file; nothing is cached, so every instance sees the others' writes.
 */
public class UserManager {

    /**
     * The preferences file, shared with AndroidUser and AndroidHandset.
     */
    public static final String PREFS = "belviNia";
    /**
     * This key is public because TEDataManager writes the email straight into the same file under
     * it.
     */
    public static final String KEY_EMAIL = "email";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_CREATED = "created";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_UPLOADED_DEVICE = "uploadedDevice";
    private static final String KEY_FIRST_INSTALLATION = "firstInstallation";
    private static final String KEY_INSTALLATION_DATE = "installationDate";
    private static final String KEY_PLEDGED = "pledged";
    private static final String KEY_RAW_DATA = "rawData";

    private final SharedPreferences prefs;

    public UserManager(Context context) {
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        prefs = context.getSharedPreferences(PREFS, 0);
        // The first instance ever made stamps the installation date.
        if (!prefs.contains(KEY_INSTALLATION_DATE)) {
            // apply writes to disk in the background, but the in-memory preferences hold the value
            // at once, so reads later in the process already see it.
            prefs.edit().putLong(KEY_INSTALLATION_DATE, System.currentTimeMillis()).apply();
        }
    }

    public String getEmail() {
        return prefs.getString(KEY_EMAIL, null);
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    /**
     * A new random UUID is made and kept the first time, and again after clearDeviceId.
     */
    public String getDeviceId() {
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public void clearDeviceId() {
        prefs.edit().remove(KEY_DEVICE_ID).apply();
    }

    public boolean hasAccessToken() {
        return getAccessToken() != null;
    }

    public String getAccessToken() {
        return prefs.getString(KEY_ACCESS_TOKEN, null);
    }

    public void setAccessToken(String accessToken) {
        prefs.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    /**
     * The Authorization header value for the stored token.
     */
    public String getAuthentication() {
        // When no token is stored, the concatenation gives the text "Bearer null", so
        // hasAccessToken is the way to tell whether a real token is there.
        return "Bearer " + getAccessToken();
    }

    public boolean isLoggedIn() {
        // Only a user id stored by createUser counts here; the access token is not checked.
        return getUserId() != null;
    }

    public void createUser(String userId, String created) {
        // The user id and creation value are put in one edit, so they are written together.
        prefs.edit().putString(KEY_USER_ID, userId).putString(KEY_CREATED, created).apply();
    }

    public boolean isUploadedDevice() {
        return prefs.getBoolean(KEY_UPLOADED_DEVICE, false);
    }

    public void setUploadedDevice(boolean uploadedDevice) {
        prefs.edit().putBoolean(KEY_UPLOADED_DEVICE, uploadedDevice).apply();
    }

    public boolean isFirstInstallation() {
        // Defaults to true, so a fresh install reports a first installation until
        // setFirstInstallation(false) is called.
        return prefs.getBoolean(KEY_FIRST_INSTALLATION, true);
    }

    public void setFirstInstallation(boolean firstInstallation) {
        prefs.edit().putBoolean(KEY_FIRST_INSTALLATION, firstInstallation).apply();
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getInstallationDate() {
        // The constructor always stamps this key first, so the fallback to the current time is
        // used only if the key is later removed.
        return prefs.getLong(KEY_INSTALLATION_DATE, System.currentTimeMillis());
    }

    public boolean isPledged() {
        return prefs.getBoolean(KEY_PLEDGED, false);
    }

    public void setPledged(boolean pledged) {
        prefs.edit().putBoolean(KEY_PLEDGED, pledged).apply();
    }

    public boolean showRawData() {
        return prefs.getBoolean(KEY_RAW_DATA, false);
    }

    public void setRawData(boolean rawData) {
        prefs.edit().putBoolean(KEY_RAW_DATA, rawData).apply();
    }
}
