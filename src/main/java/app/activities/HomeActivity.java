package app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.thetimes.cycling.R;

import app.drawer.DrawerUtils;
import app.fragments.MapFragment;

/**
 * Home: the toolbar as action bar, the navigation drawer, and the map as the first screen.
 */
public class HomeActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The toolbar is looked up in activity_home, so this must come after setContentView.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerUtils.addDrawer(this, toolbar);
        // The map is the first fragment shown, put in under its tag so it can be found again.
        DrawerUtils.replaceFragment(this, new MapFragment(), MapFragment.FRAGMENT_TAG);
        // The activity's title, as the window puts it on the action bar after onCreate.
        setTitle(R.string.title_travel_map);
    }
}
