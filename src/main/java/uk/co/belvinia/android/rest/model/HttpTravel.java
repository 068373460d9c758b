/*
 * Copies one Travel's distance, duration, start time, travel method and end coordinates into flat
 * fields that Gson can serialize; HttpTravelChanged builds on it.
 */
package uk.co.belvinia.android.rest.model;

import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.shared.utils.Debug;
import uk.co.belvinia.shared.utils.TimeHelper;

public class HttpTravel {
    private float distance;
    private int duration;
    private long startTime;
    private int travelMethod;
    private String travelMethodDesc;
    private double fromLatitude;
    private double fromLongitude;
    private double toLatitude;
    private double toLongitude;

    /**
     * If any getter throws, the error is logged and the fields not yet copied keep their zero
     * defaults, so the object is still built.
     */
    public HttpTravel(Travel travel) {
        try {
            this.distance = travel.getDistance();
            this.duration = travel.getDuration();
            this.startTime = TimeHelper.getTimestamp(travel.getStart());
            // The ordinal depends on the enum's declaration order, so reordering TravelMethod
            // changes this number; the name is sent alongside it.
            this.travelMethod = travel.getTravelMethod().ordinal();
            this.travelMethodDesc = travel.getTravelMethod().name();

            this.fromLatitude = travel.getFrom().latLng().getLat();
            this.fromLongitude = travel.getFrom().latLng().getLng();

            this.toLatitude = travel.getTo().latLng().getLat();
            this.toLongitude = travel.getTo().latLng().getLng();
        } catch (Exception ex) {
            Debug.e(ex);
        }
    }
}
