/*
 * Runs a short background refresh of the picked time, showing the toolbar progress bar on the UI
 * thread before the work and hiding it afterwards.
 */
package app.alvidor;

import android.app.Activity;
import android.os.AsyncTask;

import app.Cycling;

import com.thetimes.cycling.R;

import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.shared.utils.UiHelper;

public class RefreshTravels extends AsyncTask<Void, Void, Void> {

    protected final Activity activity;
    protected TravelStore travelStore;

    public RefreshTravels(Activity context, TravelStore travelStore) {
        activity = context;
        this.travelStore = travelStore;
    }

    @Override
    protected void onPreExecute() {
        UiHelper.showProgressBar(activity, R.id.toolbar_progress_bar);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // With no store the times are left as they are, but the progress bar is still shown and
        // hidden.
        if (travelStore != null) {
            // Map and list views get the same picked time, read once for each.
            Cycling.setCurrentMapTime(Cycling.getPickedTime());
            Cycling.setCurrentListTime(Cycling.getPickedTime());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        UiHelper.hideProgressBar(activity, R.id.toolbar_progress_bar);
    }

}
