package uk.co.belvinia.android.rest.model;

import com.google.gson.Gson;

/**
 * Pledge request body: the pledging user's email.
 */
public class HttpPledgeUser {
    private String email;

    public HttpPledgeUser(String email) {
        this.email = email;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
