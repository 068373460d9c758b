/*
 * Read-only totals for a span of travel: distance, time, CO2 and number of legs, each for all
 * travel or for given methods, plus start and end dates.
 */
package uk.co.belvinia.engine2.travel;

import java.util.Date;

public interface TravelStatistics {
    public int getMethodCount();

    public float getDistance(TravelMethod... travelMethods);

    public float getDistance();

    public int getTimeInSeconds();

    public int getTimeInSeconds(TravelMethod... travelMethods);

    public int getLegs();

    public float getCo2(TravelMethod... travelMethods);

    public float getCo2();

    public Date getStart();

    public Date getEnd();

    public float getDistance(int methods);

    public float getCo2(int methods);

    public int getTimeInSeconds(int methods);
}
