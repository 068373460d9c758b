/*
 * Adds a marker title, fixed at construction, to a drawable travel; positions, icon and saving all
 * come unchanged from the parent.
 */
package app.alvidor;

import android.content.Context;

import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelStore;

public class DrawableTravelMap extends DrawableTravel {

    private final String markerTitle;

    public DrawableTravelMap(Context context, TravelStore travelStore, Travel travel, String markerTitle) {
        super(context, travelStore, travel);
        this.markerTitle = markerTitle;
    }

    public String getMarkerTitle() {
        return markerTitle;
    }

}
