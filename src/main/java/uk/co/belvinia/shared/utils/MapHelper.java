package uk.co.belvinia.shared.utils;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

public class MapHelper {


    public static void zoomMapToBounds(Context context, GoogleMap map, View mapView, LatLngBounds bounds, int paddingDPI, boolean isAnimated) {

        if (map != null) {
            if (isAnimated) {
                map.animateCamera(calculateCameraUpdate(context, mapView, bounds, paddingDPI));
            } else {
                map.moveCamera(calculateCameraUpdate(context, mapView, bounds, paddingDPI));
            }
        }
    }


    public static void zoomMapToBounds(Context context, com.androidmapsextensions.GoogleMap map, View mapView, LatLngBounds bounds, int paddingDPI, boolean isAnimated) {

        if (map != null) {
            if (isAnimated) {
                map.animateCamera(calculateCameraUpdate(context, mapView, bounds, paddingDPI));
            } else {
                map.moveCamera(calculateCameraUpdate(context, mapView, bounds, paddingDPI));
            }
        }
    }


    private static CameraUpdate calculateCameraUpdate(Context context, View mapView, LatLngBounds bounds, int paddingDPI) {
        // The padding is given in dp and converted to pixels for the camera update.
        int paddingPx = ScreenMetrics.ConvertDipToPx(context, paddingDPI);

        // use screen size if we don't have the map view created and ready yet
        int width = 0, height = 0;
        // The screen-size fallback is used only when the map view is null or both sides are 0. A
        // view with just one side 0 falls through and passes that 0 on.
        if (mapView == null || mapView.getWidth() == 0 && mapView.getHeight() == 0) {

            width = ScreenMetrics.GetScreenWidth(context);
            height = ScreenMetrics.GetScreenHeight(context);

            // shrink the screen size by 30 percent
            width = (int) (width - (width * 0.3));
            // Example: 1080x1920 becomes 756x1344.
            height = (int) (height - (height * 0.3));

        } else {

            width = mapView.getWidth();
            height = mapView.getHeight();

        }
        Debug.d("Zoom to bounds: " + bounds);
        Debug.d("Map width: " + width + " height: " + height + " with " + paddingPx + "px.");
        // Uses the width and height passed in, so it also works before the map has been laid out.
        return CameraUpdateFactory.newLatLngBounds(bounds, width, height, paddingPx);

    }


    /**
     * Adds a bounds set by the minimum diagonal of the bounds set by the builder
     *
     * @param builder             -Contains the centre point of the bounds to calculate with
     * @param minDiagonalDistance -the passed in minimum diagonal to make the BOUNDS in meters
     * @return the bounds built after adding the diagonal points
     */
    public static LatLngBounds getBoundsWithMinDiagonal(LatLngBounds.Builder builder, double minDiagonalDistance) {

        // get the current centre point of all the positions
        LatLng centrePosition = builder.build().getCenter();

        // calculate the 4 bound points using the passed in minimum diagonal
        LatLng northeastPoint = SphericalUtil.computeOffset(centrePosition, (minDiagonalDistance / 2d), 45);
        // Each corner lies half the diagonal from the centre, at 45, 135, 225 and 315 degrees.
        // Together they make a box whose diagonal is about minDiagonalDistance metres.
        LatLng southeastPoint = SphericalUtil.computeOffset(centrePosition, (minDiagonalDistance / 2d), 135);
        LatLng southwestPoint = SphericalUtil.computeOffset(centrePosition, (minDiagonalDistance / 2d), 225);
        LatLng northwestPoint = SphericalUtil.computeOffset(centrePosition, (minDiagonalDistance / 2d), 315);

        // add the edge positions to the bounds to increase the latlng bound sizes accordingly
        builder.include(northeastPoint);
        builder.include(southeastPoint);
        builder.include(southwestPoint);
        builder.include(northwestPoint);

        // The points are added to the box the caller already built, so a larger existing box stays
        // the same size. The caller's builder is changed.
        return builder.build();
    }


}
