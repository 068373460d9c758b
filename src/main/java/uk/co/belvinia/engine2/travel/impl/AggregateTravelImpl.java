/*
 * Treats an ordered list of travel records as one journey. Start point, start time, method and
 * flags come from the first record, the end point from the last, and distance and duration are
 * summed over all of them. Setters pass the value to every record. The list must not be empty
 * before any single-record getter is called, or ArrayList.get throws IndexOutOfBoundsException.
 */
package uk.co.belvinia.engine2.travel.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.util.Conversion;
import uk.co.belvinia.engine2.util.DateFormat;
import uk.co.belvinia.engine2.util.NumberFormat;

public class AggregateTravelImpl implements Travel {
    private List<Travel> travel;

    public AggregateTravelImpl() {
        this.travel = new ArrayList<>();
    }

    public void add(Travel t) {
        this.travel.add(t);
    }

    public List<Travel> getTravel() {
        // Returns the live internal list, so changes made through it change this aggregate;
        // getSegments returns the same list.
        return this.travel;
    }

    public Position getFrom() {
        return this.travel.get(0).getFrom();
    }

    public Position getTo() {
        return this.travel.get(this.travel.size() - 1).getTo();
    }

    public TravelMethod getTravelMethod() {
        return this.travel.get(0).getTravelMethod();
    }

    public Date getStart() {
        return this.travel.get(0).getStart();
    }

    public float getDistance() {
        float distance = 0.0f;
        for (Travel t : this.travel) {
            distance += t.getDistance();
        }
        return distance;
    }

    public int getDuration() {
        int duration = 0;
        for (Travel t : this.travel) {
            duration += t.getDuration();
        }
        return duration;
    }

    public void setDeleted(boolean deleted) {
        for (Travel t : this.travel) {
            t.setDeleted(deleted);
        }
    }

    public void setUploaded(boolean uploaded) {
        for (Travel t : this.travel) {
            t.setUploaded(uploaded);
        }
    }

    public boolean isUploaded() {
        return this.travel.get(0).isUploaded();
    }

    public boolean isDeleted() {
        // Reads only the first record, so a group made of records with mixed flags reports the
        // first one's flag.
        return this.travel.get(0).isDeleted();
    }

    public TravelMethod getChangedTravelMethod() {
        return this.travel.get(0).getChangedTravelMethod();
    }

    public void setChangedTravelMethod(TravelMethod travelMethod) {
        for (Travel t : this.travel) {
            t.setChangedTravelMethod(travelMethod);
        }
    }

    public List<Travel> getSegments() {
        return this.travel;
    }

    public String toString() {
        DateFormat dateFormat = new DateFormat();
        // The date, duration, method, distance in kilometres rounded to 2 places, end points,
        // changed method and flags, all on one line.
        return dateFormat.format(getStart()) + " [" + getDuration() + " seconds] " + getTravelMethod().toString() + " " + NumberFormat.round(Conversion.metresToKilometers(getDistance()), 2) + "km (" + getFrom().toString() + " ->  " + getTo().toString() + ") changed to: " + getChangedTravelMethod() + " uploaded: " + isUploaded() + " deleted: " + isDeleted();
    }
}
