/*
 * Supplies four fixed demo journeys, each an ordered list of map points. Each journey begins at
 * the point where the previous one ends, so together they form one continuous chain.
 */
package app.alvidor.demo;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * "Random" test data for the demo version of WeCycle
 *
 */
class DemoJourneys {

    /**
     * A new list and new journeys are built on every call, so callers can change the result
     * without affecting later calls.
     */
    public static List<Journey> getJourneys() {
        List<Journey> journeys = new ArrayList<>();

        Journey one = new Journey();
        one.addPoint(new LatLng(51.50304696502267, -0.10712340474128723));
        one.addPoint(new LatLng(51.502085263698184, -0.10978415608406067));
        one.addPoint(new LatLng(51.504596330023624, -0.11304572224617004));

        Journey two = new Journey();
        // This repeats the last point of journey one with fewer digits, so the two are close but
        // not exactly equal.
        two.addPoint(new LatLng(51.50459633002362, -0.113045722246170));
        two.addPoint(new LatLng(51.509991983120614, -0.11828139424324036));
        two.addPoint(new LatLng(51.513357264940275, -0.11768057942390442));

        Journey three = new Journey();
        three.addPoint(new LatLng(51.51335726494027, -0.1176805794239044));
        three.addPoint(new LatLng(51.51987345307468, -0.1220579445362091));
        three.addPoint(new LatLng(51.52734989737289, -0.13089850544929504));

        // Journey four has only two points, a single segment.
        Journey four = new Journey();
        four.addPoint(new LatLng(51.5273498973728, -0.130898505449295));
        four.addPoint(new LatLng(51.52569450480323, -0.13587668538093567));

        journeys.add(one);
        journeys.add(two);
        journeys.add(three);
        journeys.add(four);

        return journeys;
    }

    /**
     * Points keep the order in which addPoint was called.
     */
    public static class Journey {
        private final List<LatLng> journey;

        public Journey() {
            journey = new ArrayList<>();
        }

        public void addPoint(LatLng point) {
            journey.add(point);
        }

        public List<LatLng> getPoints() {
            // Returns the internal list itself, so changes made by the caller alter the journey.
            return journey;
        }
    }
}
