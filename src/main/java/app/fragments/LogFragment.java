/*
 * Shows a text dump of the travel engine's state: its preferences, today's combined travel, and
 * the travel recorded since the start of last week. On resume and on each button press, the
 * fragment asks the connector singleton for the engine service. Each connected callback calls
 * refreshData, which starts a new ShowLog task. The task shows a non-cancelable progress dialog,
 * builds the text off the main thread, and then writes it into the bound log view. Two of the
 * buttons first change the store, one inserting dummy positions and one clearing it, and then
 * rebuild the dump.
 */
package app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.Cycling;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.thetimes.cycling.R;

import java.util.Date;
import java.util.List;

import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.android.services.AndroidPreferences;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.shared.alvidor.AlviDorConnector;
import uk.co.belvinia.shared.alvidor.AlviDorStatus;
import uk.co.belvinia.shared.alvidor.TravelUtils;
import uk.co.belvinia.shared.utils.Debug;
import uk.co.belvinia.shared.utils.TimeHelper;

public class LogFragment extends Fragment {

    public static final String FRAGMENT_TAG = "FRAGMENT_LOG";

    @BindView(R.id.log_text)        TextView log;

    /**
     * Set in onCreateView and used in onDestroyView to null the log field and detach the button
     * listeners. onDestroyView therefore depends on onCreateView having run first.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_log, container, false);

        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.refresh)
    protected void onRefreshButtonClicked() {
        // Connection failures and disconnects do nothing here, so the log text stays as it was.
        AlviDorConnector.getInstance(getActivity()).connect(new AlviDorStatus() {
            @Override public void onConnected(AndroidEngineService androidEngineService) { refreshData(androidEngineService); }
            @Override public void onFailed() { }
            @Override public void onDisconnected() { }
        });
    }

    @OnClick(R.id.insert_dummy)
    protected void onInsertDummyButtonClicked() {
        // The dummy positions are inserted inside the connected callback, before refreshData
        // starts the task, so the rebuilt log already includes them.
        AlviDorConnector.getInstance(getActivity()).connect(new AlviDorStatus() {
            @Override public void onConnected(AndroidEngineService androidEngineService) {
                androidEngineService.insertDummyPositions();
                refreshData(androidEngineService);
            }
            @Override public void onFailed() {}
            @Override public void onDisconnected() {}
        });
    }

    @OnClick(R.id.clear_store)
    protected void onClearStoreButtonClicked() {
        AlviDorConnector.getInstance(getActivity()).connect(new AlviDorStatus() {
            @Override
            public void onConnected(AndroidEngineService androidEngineService) {
                // The store is cleared before refreshData runs, so the next dump reports what
                // remains after clearing.
                androidEngineService.getTravelStore().clear();
                refreshData(androidEngineService);
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onDisconnected() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reconnects each time the fragment resumes, so coming back to the screen rebuilds the log
        // without a button press.
        AlviDorConnector.getInstance(getActivity()).connect(new AlviDorStatus() {
            @Override public void onConnected(AndroidEngineService androidEngineService) {
                refreshData(androidEngineService);
            }
            @Override public void onFailed() { }
            @Override public void onDisconnected() { }
        });
    }

    void refreshData(AndroidEngineService androidEngineService) {
        // Nothing to show if the user left the screen before the engine connected.
        if (!isAdded())
            return;
        // A new task is made on each call, since an AsyncTask instance can be executed only once.
        // Several quick calls each open their own dialog.
        ShowLog showLog = new ShowLog(getActivity(), androidEngineService);
        showLog.execute();
    }

    public class ShowLog extends AsyncTask<Void, Void, String> {

        private ProgressDialog progress;
        /**
         * Used to create the dialog and also, cast to Activity, to check whether that activity was
         * destroyed. refreshData passes the fragment's activity here.
         */
        private final Context context;
        private AndroidEngineService androidEngineService;

        public ShowLog(Context context, AndroidEngineService androidEngineService) {
            this.context = context;
            this.androidEngineService = androidEngineService;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(this.context);
            progress.setMessage("Loading");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(final Void... params) {

            // The dump is built by string concatenation. If the service is null, only this header
            // line is returned.
            String logBuffer = "Git version: 178c487";

            if (androidEngineService != null) {

                logBuffer += "\n\nBelviNia preferences \n\n";
                AndroidPreferences belviNiaPrefs = androidEngineService.getPreferences();
                logBuffer += TravelUtils.printPrefs(belviNiaPrefs);
                logBuffer += "----------------------------------------------------------------\n\n";

                // The first window runs from the start to the end of the day containing
                // Cycling.getPickedTime(), which is the day the dump labels as today.
                Date startDate = TimeHelper.getStartOfDay(Cycling.getPickedTime());
                Date endDate = TimeHelper.getEndOfDay(Cycling.getPickedTime());
                List<Travel> today = androidEngineService.getTravelStore().getCombinedTravel(startDate, endDate);

                logBuffer += "Found " + today.size() + " Travel by getCombinedTravel(" + startDate.toString() + " , " + endDate.toString() + ") aka Today \n\n";

                // Each travel is appended to the dump and also passed to Debug.d, so printTravel
                // runs twice for every item.
                for (Travel t : today) {
                    logBuffer += TravelUtils.printTravel(t);
                    Debug.d(TravelUtils.printTravel(t));
                }

                logBuffer += "----------------------------------------------------------------\n\n";

                // Only the start of the window moves. The second query runs from the start of the
                // day given by getLastWeek to the end of the picked day, reusing endDate.
                startDate = TimeHelper.getStartOfDay(TimeHelper.getLastWeek());
                // This uses getTravel rather than getCombinedTravel, a different store query from
                // the first section.
                List<Travel> lastWeek = androidEngineService.getTravelStore().getTravel(startDate, endDate);

                logBuffer += "Found " + lastWeek.size() + " Travel by getTravel(" + startDate.toString() + " , " + endDate.toString() + ") aka Last week \n\n";

                for (Travel t : lastWeek) {
                    logBuffer += TravelUtils.printTravel(t);
                    Debug.d(TravelUtils.printTravel(t));
                }
            }
            return logBuffer;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread after doInBackground; log is null once onDestroyView has
            // unbound the views, when the user left the screen while the log loaded, and the
            // dialog's window is gone if the activity was destroyed meanwhile.
            if (log != null)
                log.setText(result);
            // isDestroyed exists only from API level 17 (JELLY_BEAN_MR1). Older devices therefore
            // dismiss the dialog without that check, and the short-circuit keeps the call from
            // running on them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((Activity) context).isDestroyed())
                progress.dismiss();
        }
    }
}
