package uk.co.belvinia.engine2.travel;

import java.util.Date;
import java.util.List;

/**
 * Storage for recorded travel segments; date ranges bound which segments are returned.
 */
public interface TravelStore {
    void add(List<Travel> list);

    void clear();

    List<Travel> getNonUploadedTravel();

    List<Travel> getTravel();

    List<Travel> getTravel(Date date, Date date2);

    List<Travel> getCombinedTravel(Date date, Date date2);

    List<Travel> getFilteredTravel(Date date, Date date2);

    TravelStatistics getTravelStatistics(Date date, Date date2, Methodology methodology);

    void save(Travel travel);

    int getMapEditsCount();

    int getDaysRidingStreak();
}
