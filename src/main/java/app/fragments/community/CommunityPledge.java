/*
 * Lets the user pledge support with a single tap and then shows a thank-you state. The pledged
 * flag is kept in UserManager. setupUI reads it to choose between the thank-you view and a
 * tappable prompt, and a tap on the prompt starts a PledgeRestClient that reports back through
 * this fragment's HttpListener methods.
 */
package app.fragments.community;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.FontsHelper;

import com.thetimes.cycling.R;

import uk.co.belvinia.android.interfaces.HttpListener;
import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.android.rest.PledgeRestClient;

public class CommunityPledge extends Fragment implements HttpListener{

	public final static String FRAGMENT_TAG = "FRAGMENT_COMMUNITY_PLEDGE";
	
	private UserManager session;
	private TextView touchToPledge;
	private ImageView rosette;
	
	public static CommunityPledge newInstance() {
		CommunityPledge fragment = new CommunityPledge();
    	return fragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_community_pledge, container, false);
		// Created before setupUI, which reads it, and kept for the response callbacks, which write
		// it.
		session = new UserManager(getActivity());
		setupUI(rootView);
		return rootView;
	}

	private void setupUI(View rootView){
		TextView title = rootView.findViewById(R.id.community_pledge_title);
		TextView text = rootView.findViewById(R.id.community_pledge_text);
		Typeface lightFont = FontsHelper.getLightFont(getActivity());
		title.setTypeface(lightFont);
		text.setTypeface(lightFont);

		rosette = rootView.findViewById(R.id.rosette);
		touchToPledge = rootView.findViewById(R.id.community_pledge_touch_to_support);
		touchToPledge.setTypeface(lightFont);
		if(session.isPledged()){
			isPledgedUI();
        }else{
			touchToPledge.setOnClickListener(new View.OnClickListener() {
	    	    @Override
	    	    public void onClick(View v) {
	    	    	// This fragment is passed in as the listener. Each tap before a reply makes
	    	    	// another client, since the tap listener is cleared only on success.
	    	    	new PledgeRestClient(getActivity(), CommunityPledge.this);
	    	    }
	    	});
        }
	}
	
	/**
	 * Shows the rosette image and the thank-you text, and removes the tap listener so this view
	 * cannot send another pledge.
	 */
	private void isPledgedUI(){
		rosette.setImageResource(R.drawable.rosette);
		touchToPledge.setText(getActivity().getString(R.string.pledge_thanks_for_support));
		touchToPledge.setOnClickListener(null);
	}

	@Override
	public void onSuccessfulResponse() {
		// The flag is saved before the UI update, so the thank-you state survives a recreation.
		// Both callbacks show something only while the fragment is still attached when the
		// response arrives.
		session.setPledged(true);
		if (!isAdded())
			return;
		isPledgedUI();
		Toast.makeText(getActivity(), getActivity().getString(R.string.pledge_support), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailedResponse() {
		if (isAdded())
			Toast.makeText(getActivity(), getString(R.string.login_error), Toast.LENGTH_LONG).show();
	}
}
