package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity: a framework Activity whose support
 * fragments live in its framework fragment manager.
 */
public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // A new wrapper per call, unlike the support library's single manager.
        return FragmentManager.of(getFragmentManager());
    }
}
