/*
 * Shows a share screen with four tappable rows (SMS, email, Twitter, Facebook) and hands a
 * prebuilt message to the matching Share helper when a row is tapped. onCreateView inflates the
 * layout, sets fonts and click listeners in setupUI, then fills the message strings in
 * setupTitles. The messages live in static fields that every listener reads at click time, so all
 * instances of this fragment share them, and they hold text only once onCreateView has run.
 */
package app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.FontsHelper;

import com.thetimes.cycling.R;

import uk.co.belvinia.shared.utils.Share;
import uk.co.belvinia.shared.utils.UiHelper;

public class ShareFragment extends Fragment {

	public static final String FRAGMENT_TAG = "FRAGMENT_SHARE";
	
	/**
	 * Set in setupTitles from string resources; the SMS text is also reused as the email body.
	 */
	private static String sms_body;
	private static String email_body;
	private static String email_subject;
	private static String facebook_body;
	private static String facebook_subject;
	private static String twitter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_share, container, false);
        setupUI(rootView);
        setupTitles();
        return rootView;
	}
	
	/**
	 * Runs after setupUI in onCreateView. That order works because the listeners read these fields
	 * only when a row is tapped, after the view has been returned. It calls getResources, so the
	 * fragment must be attached.
	 */
	private void setupTitles(){
		String appName = getResources().getString(uk.co.belvinia.R.string.app_name);
    	sms_body = getResources().getString(R.string.share_sms_body)+"info.belvinia.wecycle";
    	email_subject = "Check out "+appName;
    	// Email and SMS carry exactly the same text.
    	email_body = sms_body;
    	twitter = "Check out "+appName+" "+getResources().getString(R.string.share_twitter_id);
    	facebook_subject = "Check out "+appName;
    	facebook_body = getResources().getString(R.string.share_facebook_account);
	}
	
	private void setupUI(View rootView) {
		
		TextView shareAppTitle = rootView.findViewById(R.id.share_app_title);
	    shareAppTitle.setText(getActivity().getString(R.string.share_title));
	    shareAppTitle.setTypeface(FontsHelper.getBoldFont(getActivity()));
	 
	    TextView shareAppTxt = rootView.findViewById(R.id.share_app_text);
	    shareAppTxt.setTypeface(FontsHelper.getLightFont(getActivity()));
	    
	    LinearLayout shareSMS = rootView.findViewById(R.id.share_sms);
	    LinearLayout shareEmail = rootView.findViewById(R.id.share_email);
	    LinearLayout shareTwitter = rootView.findViewById(R.id.share_twitter);
	    LinearLayout shareFacebook = rootView.findViewById(R.id.share_facebook);
	    
	    shareSMS.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// After handing off the share, each of the four rows shows the same toolbar
	        	// progress bar.
	        	Share.shareBySMS(getActivity(), sms_body);
	            UiHelper.showProgressBar(getActivity(), R.id.toolbar_progress_bar);
	        }
	    });
	    
	    shareEmail.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	Share.shareByEmail(getActivity(), email_subject, email_body);
	            UiHelper.showProgressBar(getActivity(), R.id.toolbar_progress_bar);
	        }
	    });
	    
	    shareTwitter.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	Share.shareOnTwitter(getActivity(), twitter);
	            UiHelper.showProgressBar(getActivity(), R.id.toolbar_progress_bar);
	        }
	    });
	    
	    shareFacebook.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	Share.shareOnFacebook(getActivity(), facebook_subject, facebook_body);
	            UiHelper.showProgressBar(getActivity(), R.id.toolbar_progress_bar);
	        }
	    });
	    
	    // The same list selector background on all four rows gives them the navigation drawer's
	    // press feedback.
	    shareSMS.setBackgroundResource(R.drawable.navdrawer_listselector);
	    shareEmail.setBackgroundResource(R.drawable.navdrawer_listselector);
	    shareTwitter.setBackgroundResource(R.drawable.navdrawer_listselector);
	    shareFacebook.setBackgroundResource(R.drawable.navdrawer_listselector);
	    
	}
}
