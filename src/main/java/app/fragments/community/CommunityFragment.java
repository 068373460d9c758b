/*
 * Builds the community screen, a five-tab pager whose tabs are web views or the pledge screen.
 * onCreateView inflates the layout and styles the tab strip right away. The pager itself is
 * created in createPager only once AlviDorConnector reports a connected AndroidEngineService,
 * because the last tab needs that engine's TravelStore. Until then, or if the connection fails,
 * the strip has no pager. The adapter adds the user's access token from UserManager to the survey
 * and personal statistics links.
 */
package app.fragments.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fragments.about.AboutAppTab;
import app.fragments.helpers.FragmentWebView;

import com.astuetz.PagerSlidingTabStrip;
import com.thetimes.cycling.R;

import java.net.URLEncoder;

import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.shared.alvidor.AlviDorConnector;
import uk.co.belvinia.shared.alvidor.AlviDorStatus;
import uk.co.belvinia.shared.utils.Debug;

public class CommunityFragment extends Fragment {

	public static final String URL_STATS = "https://portal.cyclingapp.example/stats";
	public static final String URL_MY_STATS = "https://portal.cyclingapp.example/mystats";
	
	public static final String URL_SURVEY = "https://portal.cyclingapp.example/surveys";
	public static final String URL_COMMUNITY = "file:///android_asset/webviews/community.html";
	public static final String FRAGMENT_TAG = "FRAGMENT_COMMUNITY";

    private CommunityPagerAdapter adapter;
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View rootView = inflater.inflate(R.layout.fragment_community, container, false);
		// Kept in a field because createPager binds it to the pager later, from inside the
		// connection callback.
		tabs = rootView.findViewById(R.id.tabs);
        tabs.setIndicatorColor(getResources().getColor(uk.co.belvinia.R.color.yellow));
        tabs.setTextColor(getResources().getColor(uk.co.belvinia.R.color.black));
        
        AlviDorConnector.getInstance(getActivity()).connect(new AlviDorStatus() {
    	    public void onConnected(AndroidEngineService engine) {
    	    	// This callback may run after the user left the screen; createPager needs the
    	    	// fragment still attached.
    	    	if (isAdded())
    	    		createPager(rootView, engine);
    	    }

			// Failure and disconnection do nothing, so the screen keeps its tab strip with no
			// pages.
			@Override
			public void onFailed() {	
			}

			@Override
			public void onDisconnected() {	
			}
        });
        
		return rootView;
	}
	
	/**
	 * Same setup order as the about screen: the adapter is set first, then the 4 dp page margin,
	 * and the strip is bound last.
	 */
	private void createPager(View rootView, AndroidEngineService engine) {
    	pager = rootView.findViewById(R.id.pager);
        adapter = new CommunityPagerAdapter(getChildFragmentManager(), engine);
        pager.setAdapter(adapter);
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
	}

	public class CommunityPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The array length of 5 sets the tab count; its indexes are the constants below.
		 */
		private final String[] TITLES = new String[5];
		private Fragment fragment;

    	private final AndroidEngineService engine;
    	
		private static final int COMMUNITY_HUB = 0;
		private static final int PLEDGE_YOUR_SUPPORT = 1;
		private static final int LATEST_SURVEY = 2;
		private static final int COMMUNITY_STATISTICS = 3;
		private static final int MY_CONTRIBUTION = 4;

		public CommunityPagerAdapter(FragmentManager fm, AndroidEngineService engine) {
			super(fm);
			this.engine = engine;
			// TODO - MAKE THESE STRING RESOURCES
			TITLES[COMMUNITY_HUB] = "HUB";
			TITLES[PLEDGE_YOUR_SUPPORT] = "PLEDGE";
			TITLES[LATEST_SURVEY] = "SURVEY";
			TITLES[COMMUNITY_STATISTICS] = "STATS";
			TITLES[MY_CONTRIBUTION] = "ME";
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		/**
		 * Each call makes a new fragment. The survey and personal tab URLs are built at that
		 * moment, so they carry whatever token is stored then.
		 */
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case COMMUNITY_HUB:
				// Community Hub
				fragment = FragmentWebView.newInstance(URL_COMMUNITY, false);
				break;
			case PLEDGE_YOUR_SUPPORT:
				// Pledge Your Support
				fragment = CommunityPledge.newInstance();
				break;
			case LATEST_SURVEY:
				// Latest Survey
				fragment = FragmentWebView.newInstance(getSurveyURL(), false);
				break;
			case COMMUNITY_STATISTICS:
				// Statistics
				fragment = FragmentWebView.newInstance(URL_STATS, false);
				break;
			case MY_CONTRIBUTION:
				// My Contribution
				fragment = FragmentWebView.newInstance(getMyStatsURL(engine), false);
				break;
			// Positions 0 to 4 all have their own cases, so this branch is only for indexes the
			// pager does not request with five tabs.
			default:
				fragment = AboutAppTab.newInstance();
			}
			return fragment;
		}

	    /**
	     * Appends the URL-encoded access token as a query parameter. If anything throws, such as
	     * encoding a null token, the exception is logged and an empty string is returned.
	     */
	    private String getSurveyURL() {
			UserManager session = new UserManager(getActivity());
			String url = "";
			try {
				url = URL_SURVEY + "?access_token="
	                    + URLEncoder.encode(session.getAccessToken(),"UTF-8");
	        } catch (Exception e) {
	            Debug.e(e);
	        }
	        return url;
		}
	    
	    /**
	     * Builds URL_MY_STATS with the encoded token, the riding streak and the map edit count.
	     * For token "a b", a streak of 3 and 7 edits, it appends
	     * "?access_token=a+b&day_riding_streak=3&map_edits=7" to the base. If a later step throws,
	     * the string built so far is returned.
	     */
	    private String getMyStatsURL(AndroidEngineService engine) {
	    	// The user's account state is read from the preferences, as for the survey, so it is
	    	// there even when the process was restored without the splash.
	    	UserManager session = new UserManager(getActivity());
	    	TravelStore travelStore = engine.getTravelStore();
			String url = "";
			try {
				url = URL_MY_STATS + "?access_token="
	                    + URLEncoder.encode(session.getAccessToken(),"UTF-8");
	            url += "&day_riding_streak=" + travelStore.getDaysRidingStreak();
	            url += "&map_edits=" + travelStore.getMapEditsCount();
	        } catch (Exception e) {
	            Debug.e(e);
	        }
	        return url;
		}
	}
}
