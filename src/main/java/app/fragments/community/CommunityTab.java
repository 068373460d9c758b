/*
 * Shows one line of styled text that opens the newspaper's cycle-safety web page in another app
 * when tapped. onCreateView inflates the layout and calls openURL to set both the text and the tap
 * handler.
 */
package app.fragments.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.thetimes.cycling.R;

public class CommunityTab extends Fragment {

	public final static String FRAGMENT_TAG = "FRAGMENT_COMMUNITY_TAB";
	
	public final static String TIMES_OUT_URL = "http://www.newspaper.example/public/cyclesafety/";
	
	public static CommunityTab newInstance() {
		CommunityTab fragment = new CommunityTab();
    	return fragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_community_tab, container, false);
		openURL(rootView);
		return rootView;
	}
	
	private void openURL(View root){
		TextView openURL = root.findViewById(R.id.community_time_out_url);
    	// Html.fromHtml turns the font tag into a coloured span, so only the name inside the tag
    	// is drawn in that colour.
    	String text = "FIND OUT MORE ON <font color=#fff100>The Daily Paper</font> WEBSITE";
    	openURL.setText(Html.fromHtml(text));
    	openURL.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    	        // An implicit ACTION_VIEW intent lets the system pick an app for the link; if no
    	        // app can handle it, startActivity throws ActivityNotFoundException.
    	        Intent intent = new Intent(Intent.ACTION_VIEW);
    	        intent.setData(Uri.parse(TIMES_OUT_URL));
    	        startActivity(intent);
    	    }
    	});
	}

}
