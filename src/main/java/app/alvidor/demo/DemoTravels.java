/*
 * Builds a demo list of twenty travels that are all the same TestTravel object. That travel starts
 * and ends at one fixed position, is a 500-unit bicycle trip lasting 600 units that started
 * yesterday, and ignores every setter. Its position answers each distance, bearing and range query
 * with zero, false or null, so travel-level edits and geometry do nothing for demo data.
 */
package app.alvidor.demo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.belvinia.engine2.position.LatLng;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.impl.PositionImpl;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.shared.utils.TimeHelper;

/**
 * "Random" test data for the demo version of WeCycle
 *
 */
public class DemoTravels {

    private final List<Travel> list;

    public DemoTravels() {
        list = new ArrayList<>();

        Travel test = new TestTravel();

        // The same reference is added twenty times, so any change to one entry is seen through all
        // twenty.
        for (int i = 0; i < 20; ++i) {
            list.add(test);
        }
    }

    public List<Travel> getTravel() {
        return list;
    }

    class TestPosition implements Position {
        @Override
        public LatLng latLng() {
            // A new coordinate object is made on each call with the same fixed values.
            LatLng latlng = new LatLng();
            latlng.lat = 23.45554542541504;
            latlng.lng = 11.145315170288086;
            return latlng;
        }

        @Override
        public float distanceTo(Position position) {
            return 0;
        }

        @Override
        public float distanceToApprox(Position position) {
            return 0;
        }

        @Override
        public void measureTo(Position position, double precision, PositionImpl.MeasureHolder measureHolder) {

        }

        @Override
        public float bearingTo(Position position) {
            return 0;
        }

        @Override
        public Position getPosition(double bearing, double distanceInMeters) {
            // Returns null for any bearing and distance, so callers that project from this
            // position get no position.
            return null;
        }

        @Override
        public boolean isWithinApprox(Position position, double radius) {
            return false;
        }
    }

    class TestTravel implements Travel {

        /**
         * Start and end share this single object, so each demo travel has zero length between its
         * points.
         */
        final TestPosition pos = new TestPosition();

        @Override
        public Position getFrom() {
            return pos;
        }

        @Override
        public Position getTo() {
            return pos;
        }

        @Override
        public TravelMethod getTravelMethod() {
            return TravelMethod.Bicycle;
        }

        @Override
        public Date getStart() {
            // Recomputed on each call, so the start moves along with the current day.
            return TimeHelper.getYesterday();
        }

        @Override
        public float getDistance() {
            return 500.0f;
        }

        @Override
        public int getDuration() {
            return 600;
        }

        /**
         * The setters discard their input, and the matching getters keep returning false, so
         * deleting or re-saving a demo travel changes nothing.
         */
        @Override
        public void setDeleted(boolean b) {
        }

        @Override
        public void setUploaded(boolean b) {

        }

        @Override
        public boolean isUploaded() {
            return false;
        }

        @Override
        public boolean isDeleted() {
            return false;
        }

        @Override
        public TravelMethod getChangedTravelMethod() {
            // Null here means no changed travel method has been set.
            return null;
        }

        @Override
        public void setChangedTravelMethod(TravelMethod travelMethod) {
        }
    }
}
