/*
 * Holds a device's identity and platform details and turns them into a JSON string with Gson.
 */
package uk.co.belvinia.android.rest.model;

import com.google.gson.Gson;

public class HttpDevice {
    private String deviceId;
    private String userId;
    private String name;
    private String systemName;
    private String systemVersion;
    private String model;

    public HttpDevice(String deviceId, String userId, String name,
                      String systemName, String systemVersion, String model) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.name = name;
        this.systemName = systemName;
        this.systemVersion = systemVersion;
        this.model = model;
    }

    /**
     * Gson reads the private fields by reflection, so each field name becomes a JSON key and
     * renaming a field changes the payload that is sent.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
