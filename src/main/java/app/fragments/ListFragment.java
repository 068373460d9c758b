/*
 * Shows the travels recorded on one picked day and lets the user change the day or delete entries.
 * Creating the view, picking a date and deleting a row each ask AlviDorConnector to connect with
 * this fragment as listener. onConnected then runs a RefreshList, which reads the day's travels
 * from the engine's TravelStore, skips deleted ones and, in onPostExecute, sets a new ListAdapter
 * on travelList. The day is read back from Cycling rather than kept in the fragment.
 */
package app.fragments;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.Cycling;
import app.adapters.ListAdapter;
import app.fragments.helpers.DatePickerFragment;
import app.alvidor.DrawableTravel;
import app.alvidor.RefreshTravels;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.thetimes.cycling.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import uk.co.belvinia.android.interfaces.DeleteListener;
import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.shared.alvidor.AlviDorConnector;
import uk.co.belvinia.shared.alvidor.AlviDorStatus;
import uk.co.belvinia.shared.utils.CollectionsUtils;
import uk.co.belvinia.shared.utils.TimeHelper;

public class ListFragment extends Fragment implements AlviDorStatus, DatePickerDialog.OnDateSetListener, DeleteListener {

    public static final String FRAGMENT_TAG = "FRAGMENT_LIST";
    @BindView(R.id.list_listview)
    ListView travelList;
    @BindView(R.id.time_picker_button)
    LinearLayout timeButton;
    @BindView(R.id.list_date)
    TextView timeTxt;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        // Binding must run before any field use below; the returned unbinder is kept so
        // onDestroyView can clear the fields.
        unbinder = ButterKnife.bind(this, rootView);

        // DatePickerFragment builds the click listener, and a picked date comes back through
        // onDateSet.
        timeButton.setOnClickListener(DatePickerFragment.dateOnClickListener(getFragmentManager(), this));

        timeTxt.setText(TimeHelper.formatDateCycling(Cycling.getPickedTime()));
        // In single choice mode at most one row can be checked at a time.
        travelList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // LayoutTransition exists only from API 11, hence the version check; the 200 ms duration
        // and zero delay apply to views appearing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(LayoutTransition.APPEARING, 200);
            layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
            travelList.setLayoutTransition(layoutTransition);
        }
        // This starts the first load; the results arrive through onConnected.
        AlviDorConnector.getInstance(getActivity()).connect(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields; a RefreshList finishing after this finds travelList null.
        unbinder.unbind();
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        DateTime date = new DateTime();
        // DatePicker months start at 0 and Joda's at 1, so picking March gives month 2, which is
        // stored as 3. The day is set last, so a current day of 31 moving to a 30-day month is
        // first clamped by Joda and then replaced by the picked day. The time of day stays at now,
        // which getTravels ignores by using the start and end of the day.
        date = date.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
        Cycling.setCurrentListTime(date);
        timeTxt.setText(TimeHelper.formatDateCycling(date));
        // Reconnecting reloads the list for the new day.
        AlviDorConnector.getInstance(getActivity()).connect(this);
    }

    @Override
    public void onItemDeleted() {
        // ListAdapter calls this after a row's travel is removed from the store, and a full reload
        // redraws the list.
        AlviDorConnector.getInstance(getActivity()).connect(this);
    }


    @Override
    public void onConnected(AndroidEngineService engine) {
        // Each connection starts a new RefreshList, so several can run when triggers come quickly;
        // each one sets its own adapter, and the last to finish is the one shown.
        RefreshList refreshList = new RefreshList(getActivity(), engine.getTravelStore());
        refreshList.execute();
    }


    @Override
    public void onFailed() {

    }

    @Override
    public void onDisconnected() {

    }

    public class RefreshList extends RefreshTravels {
        private TravelStore travelStore;
        /**
         * This list is filled in doInBackground and handed to the adapter in onPostExecute; each
         * RefreshList starts with an empty list, so items never carry over between refreshes.
         */
        private List<DrawableTravel> drawableTravels;

        public RefreshList(Activity activity, TravelStore travelStore) {
            super(activity, travelStore);
            this.travelStore = travelStore;
            drawableTravels = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The superclass step runs first, then this day's travels are collected.
            super.doInBackground(params);
            getTravels();
            return null;
        }

        private void getTravels() {
            // Both bounds come from the same picked time, so the query covers exactly that
            // calendar day, from its start to its end.
            Date from = TimeHelper.getStartOfDay(Cycling.getPickedTime());
            Date to = TimeHelper.getEndOfDay(Cycling.getPickedTime());
            List<Travel> travels = travelStore.getCombinedTravel(from, to);
            for (Travel travel : CollectionsUtils.nullSafe(travels)) {
                // Travels flagged as deleted are left out of the list.
                if (!travel.isDeleted()) {
                    drawableTravels.add(new DrawableTravel(getActivity(), travelStore, travel));
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // A new adapter is built on every refresh instead of changing the old list; there is no
            // list left to fill if the user moved to another screen while it loaded.
            if (travelList != null) {
                ListAdapter adapter = new ListAdapter(activity, ListFragment.this, drawableTravels);
                travelList.setAdapter(adapter);
            }
            // The superclass step runs only after the new adapter, if any, is in place.
            super.onPostExecute(result);
        }
    }

}
