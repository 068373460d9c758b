/*
 * Storage for recorded travel: adding, clearing and saving records, querying them by date range in
 * raw, combined or filtered form, plus statistics and two counters.
 */
package uk.co.belvinia.engine2.travel;

import java.util.Date;
import java.util.List;

public interface TravelStore {
    void add(List<Travel> list);

    void clear();

    List<Travel> getNonUploadedTravel();

    List<Travel> getTravel();

    List<Travel> getTravel(Date from, Date to);

    List<Travel> getCombinedTravel(Date from, Date to);

    List<Travel> getFilteredTravel(Date from, Date to);

    TravelStatistics getTravelStatistics(Date from, Date to, Methodology methodology);

    void save(Travel travel);

    int getMapEditsCount();

    int getDaysRidingStreak();
}
