/*
 * Builds the app's navigation drawer and swaps screens when an entry is picked. addDrawer attaches
 * a drawer with six entries to the activity, each tagged with a MENU_ITEM_ constant. The click
 * listener switches on that identifier, creates a fresh fragment and puts it in frame_container
 * through replaceFragment, then recolours the action bar and retitles the toolbar. All state lives
 * in the activity's fragment manager and action bar; the class itself holds none.
 */
package app.drawer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import app.fragments.ListFragment;
import app.fragments.LogFragment;
import app.fragments.MapFragment;
import app.fragments.SettingsFragment;
import app.fragments.ShareFragment;
import app.fragments.about.AboutFragment;
import app.fragments.community.CommunityFragment;
import app.fragments.helpers.FragmentWebView;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.thetimes.cycling.BuildConfig;
import com.thetimes.cycling.R;

public class DrawerUtils {
    /**
     * These identifiers are given to the drawer items and matched in the click listener; each
     * value must stay unique or two entries would open the same screen.
     */
    public static final int MENU_ITEM_MAP = 1;
    public static final int MENU_ITEM_LIST = 2;
    public static final int MENU_ITEM_COMMUNITY = 3;
    public static final int MENU_ITEM_SHARE = 4;
    public static final int MENU_ITEM_SETTINGS = 5;
    public static final int MENU_ITEM_ABOUT = 6;
    public static final int MENU_ITEM_LOG = 7;

    /**
     * The constructor is package-private and empty, and every member of the class is static.
     */
    DrawerUtils() {}

    /**
     * The activity supplies the strings for names and descriptions, the fragment manager for swaps
     * and the action bar for colours; its layout must contain drawer_container and
     * frame_container.
     */
    public static Drawer.Result addDrawer(final AppCompatActivity activity, final Toolbar toolbar) {

        // Entries appear in the order they are passed to addDrawerItems. Each one gets its name
        // and description from string resources, an icon and its identifier, and the drawer ties
        // its toggle to the given toolbar.
        Drawer.Result result = new Drawer()
                .withActivity(activity)
                .withRootView(R.id.drawer_container)
                .withToolbar(toolbar)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggleAnimated(true)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(activity.getString(R.string.title_travel_map)).withDescription(activity.getString(R.string.subtitle_travel_map)).withIcon(R.drawable.map).withIdentifier(MENU_ITEM_MAP),
                        new PrimaryDrawerItem().withName(activity.getString(R.string.title_travel_list)).withDescription(activity.getString(R.string.subtitle_travel_list)).withIcon(R.drawable.list).withIdentifier(MENU_ITEM_LIST),
                        new PrimaryDrawerItem().withName(activity.getString(R.string.title_community)).withDescription(activity.getString(R.string.subtitle_community)).withIcon(R.drawable.community).withIdentifier(MENU_ITEM_COMMUNITY),
                        new PrimaryDrawerItem().withName(activity.getString(R.string.title_share)).withDescription(activity.getString(R.string.subtitle_share)).withIcon(R.drawable.share).withIdentifier(MENU_ITEM_SHARE),
                        new PrimaryDrawerItem().withName(activity.getString(R.string.title_settings)).withDescription(activity.getString(R.string.subtitle_settings)).withIcon(R.drawable.settings).withIdentifier(MENU_ITEM_SETTINGS),
                        new PrimaryDrawerItem().withName(activity.getString(R.string.title_about)).withDescription(activity.getString(R.string.subtitle_about)).withIcon(R.drawable.about).withIdentifier(MENU_ITEM_ABOUT)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        Fragment fragment;
                        // No screen change happens when the listener receives no item.
                        if (drawerItem != null) {
                            // An identifier that matches no case leaves the screen, colour and
                            // title unchanged.
                            switch (drawerItem.getIdentifier()) {
                                case MENU_ITEM_MAP:
                                    fragment = new MapFragment();
                                    // Each case creates a new fragment rather than looking one up
                                    // by tag, so the replaced screen's state is not carried over.
                                    replaceFragment(activity, fragment, "FRAGMENT_MAP");
                                    changeActionBarColour(activity, R.color.header_color);
                                    toolbar.setTitle(R.string.title_travel_map);
                                    break;
                                case MENU_ITEM_LIST:
                                    fragment = new ListFragment();
                                    // ListFragment's own constant, "FRAGMENT_LIST", is used as the
                                    // tag, so lookups by that constant find this fragment.
                                    replaceFragment(activity, fragment, ListFragment.FRAGMENT_TAG);
                                    changeActionBarColour(activity, R.color.header_color);
                                    toolbar.setTitle(R.string.title_travel_list);
                                    break;
                                case MENU_ITEM_COMMUNITY:
                                    fragment = new CommunityFragment();
                                    replaceFragment(activity, fragment, "FRAGMENT_COMMUNITY");
                                    // Community is the only screen that uses apptheme_color; every
                                    // other case uses header_color.
                                    changeActionBarColour(activity, R.color.apptheme_color);
                                    toolbar.setTitle(R.string.title_community);
                                    break;
                                case MENU_ITEM_SHARE:
                                    fragment = new ShareFragment();
                                    replaceFragment(activity, fragment, "FRAGMENT_SHARE");
                                    changeActionBarColour(activity, R.color.header_color);
                                    toolbar.setTitle(R.string.title_share);
                                    break;
                                case MENU_ITEM_SETTINGS:
                                    fragment = new SettingsFragment();
                                    replaceFragment(activity, fragment, "FRAGMENT_SETTINGS");
                                    changeActionBarColour(activity, R.color.header_color);
                                    toolbar.setTitle(R.string.title_settings);
                                    break;
                                case MENU_ITEM_ABOUT:
                                    // The About screen depends on the build: one APP_VERSION value
                                    // gets an AboutFragment, and any other gets a FragmentWebView
                                    // of a fixed page.
                                    switch (BuildConfig.APP_VERSION) {
                                        case TheTimes:
                                            fragment = new AboutFragment();
                                            break;
                                        default:
                                            fragment = FragmentWebView.newInstance("https://docs.cycling-app.example/info", true);

                                    }
                                    // These steps are shared by both branches, so the tag, colour
                                    // and title are the same whichever About fragment was chosen.
                                    replaceFragment(activity, fragment, "FRAGMENT_ABOUT");
                                    changeActionBarColour(activity, R.color.header_color);
                                    toolbar.setTitle(R.string.title_about);
                                    break;
                                case MENU_ITEM_LOG:
                                    fragment = new LogFragment();
                                    replaceFragment(activity, fragment, "FRAGMENT_LOG");
                                    changeActionBarColour(activity, R.color.header_color);
                                    // This is a literal title, unlike the other cases, which use
                                    // string resources.
                                    toolbar.setTitle("Log");
                                    break;

                            }
                        }
                    }
                })
                .build();
        return result;
    }

    /**
     * replace removes the fragments currently added to frame_container and adds newFragment under
     * tag. commit schedules the change rather than running it at once.
     */
    public static void replaceFragment(AppCompatActivity sourceActivity, Fragment newFragment, String tag) {
        FragmentTransaction transaction = sourceActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, newFragment, tag);
        transaction.commit();
    }

    private static void changeActionBarColour(AppCompatActivity sourceActivity, int colorID) {
        ActionBar actionBar = sourceActivity.getSupportActionBar();
        // A colour resource read through getDrawable comes back as a drawable that fills the bar
        // with that colour.
        actionBar.setBackgroundDrawable(sourceActivity.getResources().getDrawable(colorID));
    }

}
