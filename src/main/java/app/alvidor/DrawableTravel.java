/*
 * Wraps one travel record for drawing: its start and end points are copied into map coordinates
 * and an icon is built from its travel method when it is constructed. Edits made through it,
 * deleting or changing the method, set fields on the wrapped travel and then save it through the
 * shared travel store.
 */
package app.alvidor;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.engine2.util.Conversion;
import uk.co.belvinia.shared.alvidor.TravelIcon;
import uk.co.belvinia.shared.alvidor.TravelUtils;

public class DrawableTravel {

    protected static TravelStore travelStore;
    protected final Travel travel;
    protected final LatLng from;
    protected final LatLng to;
    protected final TravelIcon travelIcon;

    public DrawableTravel(Context context, TravelStore travelStore, Travel travel) {
        // The store is static, so every constructor call replaces it for all instances; saves from
        // any instance go to the store passed in most recently.
        DrawableTravel.travelStore = travelStore;
        this.travel = travel;
        // Coordinates are copied once here, so later changes to the travel's positions are not
        // reflected in the drawn points.
        this.from = new LatLng(travel.getFrom().latLng().getLat(), travel.getFrom().latLng().getLng());
        this.to = new LatLng(travel.getTo().latLng().getLat(), travel.getTo().latLng().getLng());
        this.travelIcon = new TravelIcon(context, TravelUtils.getMethod(travel));
    }

    public LatLng getPositionFrom() {
        return from;
    }

    public LatLng getPositionTo() {
        return to;
    }

    public TravelIcon getTravelIcon() {
        return travelIcon;
    }

    public Travel getTravel() {
        return travel;
    }

    public void deleteFromTravelStore() {
        // Deletion only sets flags; clearing the uploaded flag comes before the save so the stored
        // record holds both changes.
        travel.setDeleted(true);
        travel.setUploaded(false);
        travelStore.save(travel);
    }

    public void changeTravelMethod(TravelMethod method) {
        travel.setChangedTravelMethod(method);
        travelStore.save(travel);
    }

    /**
     * String.format uses the default locale, so the decimal separator may differ between devices.
     */
    @SuppressLint("DefaultLocale")
    public String getDistance() {
        // One decimal place is kept, for example a converted value of 0.31 becomes "0.3 mi".
        return String.format("%.1f mi", Conversion.metresToMiles(travel.getDistance()));
    }
}
