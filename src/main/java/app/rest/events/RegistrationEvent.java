/*
 * Pairs a registration outcome with a JSON array payload, both set only in the constructor. The
 * outcome types fall into general results and separate families for token, user and device steps.
 */
package app.rest.events;

import com.google.gson.JsonArray;

public class RegistrationEvent {

    private EventType eventType;
    private JsonArray payload;

    public RegistrationEvent(EventType eventType, JsonArray payload) {
        this.eventType = eventType;
        this.payload = payload;
    }

    public EventType getEventType() {
        return eventType;
    }

    public JsonArray getPayload() {
        return payload;
    }

    /**
     * Each family, apart from the general one, has a success value, a bad-request value and a
     * failure value; only the token family also has an already-exists value.
     */
    public enum EventType {
        OK, FAIL,
        TOKEN_SUCCESS, TOKEN_ALREADY_EXISTS, TOKEN_BAD_REQUEST, TOKEN_ON_FAILURE,
        USER_SUCCESS, USER_BAD_REQUEST, USER_ON_FAILURE,
        DEVICE_SUCCESS, DEVICE_BAD_REQUEST, DEVICE_ON_FAILURE
    }

    @Override
    public String toString() {
        return "RegistrationEvent{" +
                "eventType=" + eventType +
                ", payload=" + payload +
                '}';
    }
}
