/*
 * Checks the fine location permission and asks for it when it is missing. When the platform says a
 * rationale should be shown, a snackbar explains why and makes the request only after OK is
 * tapped; otherwise the request is made straight away. The answer reaches the activity's
 * permission result callback with the request code defined here.
 */
package app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class PermissionsManager {

    /**
     * Request code passed with the location request, matched in the activity's result callback.
     */
    public final static int PERMISSIONS_REQUEST_LOCATION = 234;

    public static boolean checkForLocation(final Activity activity, View rootViewForSnackbar) {
        final String accessFineLocation = Manifest.permission.ACCESS_FINE_LOCATION;
        if (ContextCompat.checkSelfPermission(activity, accessFineLocation) != PackageManager.PERMISSION_GRANTED) {
            // True when the user has refused before without choosing not to be asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, accessFineLocation)) {
                // An indefinite snackbar stays on screen until its action is tapped or it is
                // dismissed.
                Snackbar.make(rootViewForSnackbar, "Location access is required to map your journeys.",
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestLocation(activity, accessFineLocation);
                            }
                        }).show();
            } else {
                requestLocation(activity, accessFineLocation);
            }
            // False is returned even when a request has been started, because the answer only
            // arrives later through the callback.
            return false;
        }
        return true;
    }

    private static void requestLocation(Activity activity, String accessFineLocation) {
        ActivityCompat.requestPermissions(activity, new String[]{accessFineLocation},
                PERMISSIONS_REQUEST_LOCATION);
    }

}
