/*
 * Registration screen where the user enters an email, an optional gender, a year of birth and a
 * weight. login packs these into an HttpUser and starts a RegistrationController. The result comes
 * back later as a RegistrationEvent on the Otto bus, which the activity joins in onCreate and
 * leaves in onDestroy. On OK the new user is set up in the splash screen's shared TEDataManager
 * and control moves to the next screen. On FAIL an error is shown and the inputs are unlocked for
 * a retry.
 */
package app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.bus.BusProvider;
import app.rest.RegistrationController;
import app.rest.events.RegistrationEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.thetimes.cycling.R;

import uk.co.belvinia.android.rest.model.HttpUser;
import uk.co.belvinia.engine2.preferences.User;
import uk.co.belvinia.shared.utils.Debug;
import uk.co.belvinia.shared.utils.EmailHelper;

public class LoginActivity extends AppCompatActivity
{
    @BindView(R.id.login_status_bar) LinearLayout login_status_bar;

    @BindView(R.id.login_status) TextView login_status;

    @BindView(R.id.progressBar) ProgressBar progressBar;

    @BindView(R.id.login_email) TextView email;

    @BindView(R.id.login_gender) RadioGroup gender;

    @BindView(R.id.login_radio_male) RadioButton gender_male;

    @BindView(R.id.login_radio_female) RadioButton gender_female;

    @BindView(R.id.login_year) TextView yearOfBirth;

    @BindView(R.id.login_weight) TextView weight;

    @BindView(R.id.login_button_login) Button loginButton;

    /**
     * Built by login and read by the OK handler; null until the first valid login attempt.
     */
    private HttpUser httpUser;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Must run before clearCheck and setupUI, which both use the bound views.
        ButterKnife.bind(this);

        // initial value for gender must be empty; not in setupUI, so a retry keeps the choice
        gender.clearCheck();

        setupUI();

        // Subscribed for the screen's whole life, so a result posted while it is paused or stopped
        // is still delivered.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Pairs with the register in onCreate; without it the bus would keep this destroyed
        // activity as a subscriber.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onRegistrationCompleted(RegistrationEvent event)
    {
        Debug.d(event.getEventType().toString());

        switch (event.getEventType())
        {
            // setupNewUser runs first because loginControlFlow reads teDataManager.currentUser to
            // choose between the terms, home and login screens.
            case OK:
                //to init the users settings and apply them
                CyclingSplashActivity.teDataManager.setupNewUser(httpUser);
                //passes the control to the next activity
                CyclingSplashActivity.loginControlFlow(this);
                //we have to get back from this activity
                LoginActivity.this.finish();
                break;

            // Restores the pre-login state: hides the spinner and re-enables every input through
            // setupUI, keeping what the user already typed.
            case FAIL:
                login_status.setText(R.string.login_error);
                progressBar.setVisibility(View.GONE);
                setupUI();
                break;
        }
    }

    private void setupUI()
    {
        email.setEnabled(true);
        gender.setEnabled(true);
        gender_male.setEnabled(true);
        gender_female.setEnabled(true);
        yearOfBirth.setEnabled(true);
        weight.setEnabled(true);
        loginButton.setEnabled(true);

        // Find the email address automatically
        if (email.getText().toString().isEmpty()) {
            // Filled only when the field is empty, so a retry after FAIL keeps the address the
            // user typed.
            email.setText(EmailHelper.getEmail(this));
        }

        // Validate the email address on the fly
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit: an invalid address disables the button and shows the
                // error on the field, and a valid one enables it again.
                if (!isValid()) {
                    loginButton.setEnabled(false);
                    email.setError(getString(R.string.login_email_error));
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Locks every input and the button and shows the status bar and spinner while the request is
     * pending; on FAIL, the spinner is hidden and setupUI unlocks the inputs.
     */
    private void setSignInUI()
    {
        login_status_bar.setEnabled(true);
        login_status_bar.setVisibility(View.VISIBLE);
        progressBar.setEnabled(true);
        progressBar.setVisibility(View.VISIBLE);
        email.setEnabled(false);
        gender.setEnabled(false);
        gender_male.setEnabled(false);
        gender_female.setEnabled(false);
        yearOfBirth.setEnabled(false);
        weight.setEnabled(false);
        loginButton.setEnabled(false);
    }

    @OnClick(R.id.login_button_login)
    protected void login()
    {
        // The email is checked again here because setupUI enables the button without validating an
        // address that was filled in automatically.
        if (isValid())
        {
            // A fresh HttpUser is built on each attempt, and the OK handler uses whichever was
            // built last.
            httpUser = new HttpUser();
            httpUser.setEmail(email.getText().toString());
            httpUser.setGender(readRadioButton());
            httpUser.setYearOfBirth(readYearOfBirth());
            httpUser.setWeight(readWeight());

            setSignInUI();

            RegistrationController registrationController = RegistrationController.getInstance(this, httpUser);

            registrationController.run();
        }
    }

    /**
     * Maps the checked radio button to a code: male gives 0, female gives 1, and no selection
     * gives -1, which is the state clearCheck leaves behind.
     */
    private int readRadioButton()
    {
        int radioButtonId = gender.getCheckedRadioButtonId();
        int gender;
        switch(radioButtonId)
        {
            case R.id.login_radio_male:
                gender = 0;
                break;
            case R.id.login_radio_female:
                gender = 1;
                break;
            default:
                gender = -1;
        }
        return gender;
    }

    /**
     * Empty text gives -1 and "1985" gives 1985; non-numeric text such as "19a5" makes parseInt
     * throw NumberFormatException.
     */
    private int readYearOfBirth()
    {
        String yearOfBirthTxt = yearOfBirth.getText().toString();

        int year = -1;

        if(yearOfBirthTxt != null && !yearOfBirthTxt.isEmpty())
            year = Integer.parseInt(yearOfBirthTxt);

        return year;
    }

    /**
     * Follows the same rule as readYearOfBirth: empty text gives -1, digits are parsed, and any
     * other text throws.
     */
    private int readWeight()
    {
        String weightTxt = weight.getText().toString();

        int weight = -1;

        if(weightTxt != null && !weightTxt.isEmpty())
            weight = Integer.parseInt(weightTxt);

        return weight;
    }

    private boolean isValid()
    {
        return EmailHelper.isValidEmail(email.getText());
    }

    /**
     * Reverses readRadioButton's codes; any code other than -1, 0 or 1 yields null, and httpUser
     * must already be set.
     */
    private User.Gender getGender()
    {
        User.Gender gender = null;

        switch(httpUser.getGender())
        {
            case -1:
                gender = User.Gender.Unspecified;
                break;
            case 0:
                gender = User.Gender.Male;
                break;
            case 1:
                gender = User.Gender.Female;
                break;
        }

        return gender;
    }
}
