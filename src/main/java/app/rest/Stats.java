package app.rest;

/**
 * One user's entry in the server's stats list: how many travels and how far.
 */
public class Stats {
    /**
     * The Gson converter fills these fields by name from the server's JSON, so the names are part
     * of the format.
     */
    private String userId;
    private int travels;
    private double distance;
}
