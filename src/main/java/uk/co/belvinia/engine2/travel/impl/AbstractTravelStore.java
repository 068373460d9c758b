/*
 * Implements the combined, filtered and statistics queries of a travel store on top of the
 * subclass's getTravel(from, to). Consecutive records are grouped into AggregateTravelImpl
 * objects, and the groups are then screened by root method, distance and deletion.
 */
package uk.co.belvinia.engine2.travel.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.belvinia.engine2.travel.Methodology;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelStatistics;
import uk.co.belvinia.engine2.travel.TravelStore;

public abstract class AbstractTravelStore implements TravelStore {
    public List<Travel> getCombinedTravel(Date from, Date to) {
        List<Travel> allTravel = getTravel(from, to);
        return combineTravel(allTravel);
    }

    /**
     * A record joins the current group when its method matches the group's first method, or is
     * TrainChange, and its deleted flag and changed method match too. For example, Rail,
     * TrainChange, Rail becomes one Rail group because the group's method stays Rail. Any other
     * record starts a new group.
     */
    protected List<Travel> combineTravel(List<Travel> allTravel) {
        List<Travel> combined = new ArrayList<>();
        AggregateTravelImpl lastTravel = null;
        for (Travel travel : allTravel) {
            if (lastTravel != null) {
                TravelMethod lastTravelMethod = lastTravel.getTravelMethod();
                // Changed methods are compared by reference, so two records with no changed method
                // (both null) match.
                if ((travel.getTravelMethod() == lastTravelMethod || travel.getTravelMethod() == TravelMethod.TrainChange) && travel.isDeleted() == lastTravel.isDeleted() && travel.getChangedTravelMethod() == lastTravel.getChangedTravelMethod()) {
                    lastTravel.add(travel);
                    continue;
                }
            }
            lastTravel = new AggregateTravelImpl();
            lastTravel.add(travel);
            combined.add(lastTravel);
        }
        // Stationary groups are dropped here.
        return filterTravelList(combined, false);
    }

    public List<Travel> getFilteredTravel(Date from, Date to) {
        List<Travel> combined = new ArrayList<>();
        List<Travel> allTravel = getTravel(from, to);
        AggregateTravelImpl lastTravel = null;
        for (Travel travel : allTravel) {
            // Merges only TrainChange records into the group before them, and Stationary records
            // that follow a Stationary group. Unlike combineTravel, it ignores deleted flags and
            // changed methods, so every other record becomes a group of its own.
            if (lastTravel == null || ((travel.getTravelMethod() != TravelMethod.Stationary || lastTravel.getTravelMethod() != travel.getTravelMethod()) && travel.getTravelMethod() != TravelMethod.TrainChange)) {
                lastTravel = new AggregateTravelImpl();
                lastTravel.add(travel);
                combined.add(lastTravel);
            } else {
                lastTravel.add(travel);
            }
        }
        return filterTravelList(combined, true);
    }

    /**
     * A group is kept when it is not deleted, covers at least 200 m in total and has one of the
     * seven listed roots. With allowStationary, Stationary groups are also kept whatever their
     * distance or deleted state. Unknown groups are always dropped.
     */
    private List<Travel> filterTravelList(List<Travel> travelList, boolean allowStationary) {
        List<Travel> filteredTravelList = new ArrayList<>();
        for (Travel travel : travelList) {
            TravelMethod travelMethod = travel.getTravelMethod().getRootCategory();
            if ((!travel.isDeleted() && travel.getDistance() >= 200.0F && (travelMethod == TravelMethod.Bicycle || travelMethod == TravelMethod.Road || travelMethod == TravelMethod.Ferry || travelMethod == TravelMethod.Aeroplane || travelMethod == TravelMethod.Foot || travelMethod == TravelMethod.Rail || travelMethod == TravelMethod.UrbanRail)) || (allowStationary && travelMethod == TravelMethod.Stationary)) {
                filteredTravelList.add(travel);
            }
        }
        return filteredTravelList;
    }

    /**
     * Statistics are built from the raw records in the range, not from the combined or filtered
     * groups.
     */
    public TravelStatistics getTravelStatistics(Date from, Date to, Methodology methodology) {
        TravelStatisticsImpl travelStatistics = new TravelStatisticsImpl(from, to, methodology);
        travelStatistics.add(getTravel(from, to));
        return travelStatistics;
    }
}
