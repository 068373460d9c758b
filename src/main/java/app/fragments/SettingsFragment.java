/*
 * Builds the settings screen: a read-only display of the user's email, a radio group choosing the
 * primary road vehicle, a raw-data checkbox, and rows that open a feedback email, app rating and
 * social pages. onCreateView creates the UserManager before setupUI, because the email and
 * raw-data steps read from it. The vehicle radio group is the only part backed by the engine: it
 * asks the connector for the engine both to show the stored vehicle type and, on each change, to
 * write the checked one back.
 */
package app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.thetimes.cycling.R;

import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.android.services.AndroidVehicle;
import uk.co.belvinia.engine2.preferences.Vehicle;
import uk.co.belvinia.shared.alvidor.AlviDorConnector;
import uk.co.belvinia.shared.alvidor.AlviDorStatus;
import uk.co.belvinia.shared.utils.Share;

@SuppressWarnings("ALL")
public class SettingsFragment extends Fragment {

    public static final String FRAGMENT_TAG = "FRAGMENT_SETTINGS";
		/**
		 * Rebuilt on each feedback tap from the current app name.
		 */
		private static String email_subject;
		private final static String EMAIL_TO = "feedback@company.example";

		/**
		 * Holds the email and the raw-data flag; it must exist before setupUI runs.
		 */
		private UserManager session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        session = new UserManager(getActivity());

        setupUI(rootView);

        return rootView;
    }

		private void setupUI(View rootView){
			setUpEmail(rootView);
			setUpRadioGroup(rootView);
			setUpButtons(rootView);
			setUpRawData(rootView);
		}

		private void setUpRadioGroup(final View rootView){
			final RadioGroup primaryVehicle = rootView.findViewById(R.id.radio_primary_road_vehicle);

			// Should the connector's callback arrive after the listener below is attached, its
			// check() call fires that listener and writes the same type back.
			setRadioButtonChecked(primaryVehicle);

			primaryVehicle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
					readRadioButtonChecked(primaryVehicle);
				}
			});
		}

		private void setUpEmail(View rootView){
			EditText email = rootView.findViewById(R.id.settings_email);
			email.setText(session.getEmail());
			// Disabled with no input type, so the field only displays the stored email and raises
			// no keyboard.
			email.setEnabled(false);
			email.setInputType(InputType.TYPE_NULL);
		}

		private void setUpButtons(View rootView){
			LinearLayout settingsFeedback = rootView.findViewById(R.id.settings_feedback);
			LinearLayout settingsRate = rootView.findViewById(R.id.settings_rate);
			LinearLayout settingsFacebook = rootView.findViewById(R.id.settings_facebook);
			LinearLayout settingsTwitter = rootView.findViewById(R.id.settings_twitter);

			settingsFeedback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The app name comes from a resource class other than the one imported above;
					// the mail body is left empty.
					email_subject = "Feedback for " + getActivity().getResources().getString(uk.co.belvinia.R.string.app_name);
					Share.shareByEmail(getActivity(), EMAIL_TO, email_subject, "");
				}
			});

			settingsRate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Share.rateApp(getActivity());
				}
			});

			settingsFacebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Share.openFacebook(getActivity());
				}
			});

			settingsTwitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Share.openTwitter(getActivity());
				}
			});

			settingsFeedback.setBackgroundResource(R.drawable.navdrawer_listselector);
			settingsRate.setBackgroundResource(R.drawable.navdrawer_listselector);
			settingsFacebook.setBackgroundResource(R.drawable.navdrawer_listselector);
			settingsTwitter.setBackgroundResource(R.drawable.navdrawer_listselector);
		}

		/**
		 * Opens a fresh connection on each change and reads the checked id only once the engine is
		 * ready. An id matching none of the three cases, such as -1 when nothing is checked,
		 * leaves the vehicle type unchanged.
		 */
		private void readRadioButtonChecked(final RadioGroup radioGroup){
			AlviDorConnector.getInstance(getActivity()).connect(
				new AlviDorStatus() {
					@Override
					public void onConnected(AndroidEngineService engine) {
						AndroidVehicle vehicle = engine.getPreferences().getVehicle();

						switch(radioGroup.getCheckedRadioButtonId()) {
							case R.id.radio_bicycle:
								vehicle.setVehicleType(Vehicle.VehicleType.Bicycle);
								break;
							case R.id.radio_bus:
								vehicle.setVehicleType(Vehicle.VehicleType.Bus);
								break;
							case R.id.radio_car:
								vehicle.setVehicleType(Vehicle.VehicleType.Car);
								break;
						}
					}

					@Override
					public void onFailed() {

					}

					@Override
					public void onDisconnected() {

					}
				}
			);
		}

		/**
		 * A stored vehicle type other than Bicycle, Bus or Car leaves no button checked.
		 */
		private void setRadioButtonChecked(final RadioGroup radioGroup){
			AlviDorConnector.getInstance(getActivity()).connect(
				new AlviDorStatus() {
					@Override
					public void onConnected(AndroidEngineService engine) {
						AndroidVehicle vehicle = engine.getPreferences().getVehicle();

						switch (vehicle.getVehicleType()) {
							case Bicycle:
								radioGroup.check(R.id.radio_bicycle);
								break;
							case Bus:
								radioGroup.check(R.id.radio_bus);
								break;
							case Car:
								radioGroup.check(R.id.radio_car);
								break;
						}
					}

					@Override
					public void onFailed() {

					}

					@Override
					public void onDisconnected() {

					}
				}
			);

		}

		/**
		 * The checkbox starts from the stored flag and writes each toggle back at once;
		 * MapFragment's RefreshMap reads this flag to pick raw or filtered travels.
		 */
		private void setUpRawData(View rootView){
			CheckBox rawData = rootView.findViewById(R.id.settings_raw_data);
			rawData.setChecked(session.showRawData());

			rawData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					session.setRawData(isChecked);
				}
			});
		}
}
