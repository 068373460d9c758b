/*
 * Carries a user's email, gender, year of birth and weight for serialization to JSON with Gson.
 */
package uk.co.belvinia.android.rest.model;

import com.google.gson.Gson;

public class HttpUser {
    private String email;
    /**
     * The numeric fields start at -1 to mark values never set; Gson writes them out as -1, whereas
     * an unset null email is left out of the JSON by default.
     */
    private int gender = -1;
    private int yearOfBirth=-1;
    private int weight=-1;

    public HttpUser() {

    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setYearOfBirth(int yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public int getYearOfBirth() {
        return yearOfBirth;
    }

    public int getWeight() {
        return weight;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
