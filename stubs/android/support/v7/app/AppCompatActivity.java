package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity: a FragmentActivity whose support action
 * bar is the framework one, set from a Toolbar with setActionBar.
 */
public class AppCompatActivity extends FragmentActivity {

    /** Null when the activity has no action bar. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        // Needs API 21, which the support library does not.
        setActionBar(toolbar);
    }
}
