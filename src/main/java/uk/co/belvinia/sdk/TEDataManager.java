package uk.co.belvinia.sdk;

import android.content.Context;

import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.android.rest.UploadService;
import uk.co.belvinia.android.rest.model.HttpUser;
import uk.co.belvinia.engine2.preferences.User;
import uk.co.belvinia.shared.BelviNiaAndroid;
import uk.co.belvinia.shared.utils.AlarmFactory;

/**
 * The app's entry to the user's data: the account state, the registered user's profile, and the
 * scheduling of the travel upload.
 */
public class TEDataManager
{
    public UserManager currentUser;

    private Context context;

    /**
     * Opens the account state on the application context and schedules the travel upload.
     */
    public void initiate()
    {
        // initiate must run before setupNewUser, which writes through this context.
        context = BelviNiaAndroid.getInstance().getApplicationContext();
        currentUser = new UserManager(context);
        // Each call to initiate sets the upload alarm again.
        AlarmFactory.setAlarm(context, UploadService.class);
    }

    /**
     * Stores the registered user's email (read by UserManager) and profile (read by AndroidUser).
     */
    public void setupNewUser(HttpUser httpUser)
    {
        User.Gender gender;
        // Server gender codes: 0 is male, 1 is female, and any other value is unspecified.
        switch (httpUser.getGender()) {
            case 0:
                gender = User.Gender.Male;
                break;
            case 1:
                gender = User.Gender.Female;
                break;
            default:
                gender = User.Gender.Unspecified;
        }
        // One apply writes the email and the profile keys together.
        context.getSharedPreferences(UserManager.PREFS, 0).edit()
                .putString(UserManager.KEY_EMAIL, httpUser.getEmail())
                .putString("gender", gender.name())
                .putInt("yearOfBirth", httpUser.getYearOfBirth())
                // A weight not given (-1) is stored as AndroidUser's "not set", 0.
                .putInt("weight", Math.max(httpUser.getWeight(), 0))
                .apply();
    }
}
