package app.fragments.about;

import android.support.v4.app.Fragment;

import app.fragments.helpers.FragmentWebView;

/**
 * The About screen's tab with the engine maker's about page.
 */
public class AboutBelviNiaTab {

    /**
     * The about page at AboutFragment.URL_ABOUT, shown in a web view fragment.
     */
    public static Fragment newInstance() {
        return FragmentWebView.newInstance(AboutFragment.URL_ABOUT, true);
    }
}
