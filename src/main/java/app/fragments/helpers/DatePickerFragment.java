package app.fragments.helpers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import app.Cycling;

import com.thetimes.cycling.R;

import java.util.Date;

import org.joda.time.DateTime;

import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.shared.utils.Debug;
import uk.co.belvinia.shared.utils.TimeHelper;

public class DatePickerFragment extends DialogFragment {

    /**
     * Held by this dialog alone, so it does not keep the screen that opened it alive; a dialog
     * recreated after a configuration change has none.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the currently picked date as the default date in the picker
        DateTime date = Cycling.getPickedTime();
        int year = date.getYear();
        // DatePickerDialog takes a zero-based month while Joda months run 1 to 12, so March (3)
        // becomes 2.
        int month = date.getMonthOfYear() - 1;
        int day = date.getDayOfMonth();

        UserManager session = new UserManager(getActivity());

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), listener, year, month, day);

        /**
         * Restrict the selectable range from the installation date to the end of today.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Hiding the calendar view leaves only the spinner-style picker.
            datePickerDialog.getDatePicker().setCalendarViewShown(false);

            // The picker cannot go earlier than the stored installation date or later than the end
            // of the current day.
            datePickerDialog.getDatePicker().setMinDate(session.getInstallationDate());
            Debug.d("MinDate: " + TimeHelper.getHumanTime(session.getInstallationDate()));

            // Using the end of today rather than the current instant keeps today's date selectable
            // at any hour.
            Date endOfDay = TimeHelper.getEndOfDay(System.currentTimeMillis());
            datePickerDialog.getDatePicker().setMaxDate(TimeHelper.getTimestamp(endOfDay));
            Debug.d("MaxDate: " + TimeHelper.getHumanTime(TimeHelper.getTimestamp(endOfDay)));
        }
        return datePickerDialog;
    }

    /**
     * Builds a click handler that highlights the view and opens the picker under the tag
     * "DATE_PICKER", reporting the chosen date to dateSetListener.
     */
    public static View.OnClickListener dateOnClickListener(final FragmentManager manager, final DatePickerDialog.OnDateSetListener dateSetListener) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.setBackgroundResource(R.drawable.navdrawer_listselector);
                DialogFragment datePicker = DatePickerFragment.newInstance(dateSetListener);
                datePicker.show(manager, "DATE_PICKER");
            }
        };
    }
}
