/*
 * Hosts a two-tab pager for the about screen. onCreateView styles the tab strip, builds an
 * AboutPagerAdapter on the child fragment manager, sets it on the ViewPager with a small page
 * margin, and then binds the strip to the pager. The adapter's title array sets both the tab count
 * and the labels, and getItem maps each index to a newly made tab fragment.
 */
package app.fragments.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.thetimes.cycling.R;

public class AboutFragment extends Fragment {

	public static final String FRAGMENT_TAG = "FRAGMENT_ABOUT";
	public static final String URL_ABOUT = "https://portal.cyclingapp.example/info";
	
	private AboutPagerAdapter adapter;
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
    	View rootView = inflater.inflate(R.layout.fragment_about, container, false);
    	
        tabs = rootView.findViewById(R.id.tabs);
        tabs.setIndicatorColor(getResources().getColor(R.color.apptheme_color));
        tabs.setTextColor(getResources().getColor(uk.co.belvinia.R.color.yellow));
        tabs.setShouldExpand(true);
        
        pager = rootView.findViewById(R.id.pager);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than to the activity's.
        adapter = new AboutPagerAdapter(getChildFragmentManager());
        adapter.notifyDataSetChanged();
        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the current screen density and truncates the result; for
        // example, density 2.0 gives 8 px and density 1.5 gives 6 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // Done last, because the strip needs the pager's adapter to be set before it can build its
        // tabs.
        tabs.setViewPager(pager);

    	return rootView;
    }

    public class AboutPagerAdapter extends FragmentPagerAdapter {

        /**
         * The number of tabs comes from this array's length. Indexes 0 and 1 must match ABOUT_APP
         * and ABOUT_BELVINIA.
         */
        private final String[] TITLES = new String[2];
        private Fragment fragment;

        private static final int ABOUT_APP = 0;
        private static final int ABOUT_BELVINIA = 1;

        /**
         * This is an inner, non-static class, so getActivity here belongs to the outer fragment.
         * That fragment must be attached when the adapter is built, as it is inside onCreateView.
         */
        public AboutPagerAdapter(FragmentManager fm) {
            super(fm);
            TITLES[ABOUT_APP] = getActivity().getResources().getString(uk.co.belvinia.R.string.app_name).toUpperCase();
            TITLES[ABOUT_BELVINIA] = "ROUTELAB";
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
            case ABOUT_APP:
            	fragment = AboutAppTab.newInstance();
                break;
            case ABOUT_BELVINIA:
            	fragment = AboutBelviNiaTab.newInstance();
                break;
            // Reached only for positions other than 0 and 1, which the pager does not request
            // while getCount returns 2.
            default:
            	fragment = AboutAppTab.newInstance();
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // refresh all fragments when data set changed
            return PagerAdapter.POSITION_NONE;
        }
        
    }
}
