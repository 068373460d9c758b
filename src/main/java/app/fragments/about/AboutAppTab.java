/*
 * Shows the app's about tab with two tappable rows. Tapping the terms row opens a dialog whose
 * content view FileHelpers builds from the bundled Terms.htm asset, with a Close button that
 * dismisses it. onCreateView inflates the layout and setupUI wires the rows; newInstance takes no
 * arguments, so the fragment holds no state of its own.
 */
package app.fragments.about;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.thetimes.cycling.R;

import uk.co.belvinia.shared.utils.FileHelpers;

public class AboutAppTab extends Fragment {

	public static final String FRAGMENT_TAG = "FRAGMENT_ABOUT_APP_TAB";
	
    public static AboutAppTab newInstance() {
    	AboutAppTab fragment = new AboutAppTab();
        return fragment;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
    	View rootView = inflater.inflate(R.layout.fragment_about_app, container, false);
    	setupUI(rootView);
    	return rootView;
    	
    }
    
    private void setupUI(View rootView){
    	// terms and condition
        RelativeLayout terms = rootView.findViewById(R.id.about_terms);
        RelativeLayout privacy = rootView.findViewById(R.id.about_privacy);
        
        terms.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    	        // getActivity is read at tap time, so the dialog uses whatever activity the
    	        // fragment is attached to then.
    	        showDialog(getActivity());
    	    }
    	});
        
        privacy.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    	        // TODO: Add privacy url
    	    }
    	});
        
        terms.setBackgroundResource(R.drawable.navdrawer_listselector);
        privacy.setBackgroundResource(R.drawable.navdrawer_listselector);
    }
    
    /**
     * A new dialog is built on each tap; its Close button only dismisses it and does nothing else.
     */
    private void showDialog(Context context) {
    	AlertDialog.Builder alert = new AlertDialog.Builder(context);
    	alert.setView(FileHelpers.loadWebViewAssets(context, "file:///android_asset/Terms.htm"));
    	alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int id) {
    	        dialog.dismiss();
    	    }
    	});
    	alert.show();
    }
}
