/*
 * Shows a web page inside a fragment. newInstance stores the URL and a cache flag in the
 * arguments, onCreateView reads them back and sets up a WebView, and a nested WebViewClient drives
 * the toolbar progress bar and handles load errors. The bar is shown when a page starts and hidden
 * when it finishes or fails. On an error an HTML page from the app's assets replaces the content,
 * with a placeholder filled by the last started URL.
 */
package app.fragments.helpers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.thetimes.cycling.R;

import java.io.InputStream;

import uk.co.belvinia.shared.utils.Debug;
import uk.co.belvinia.shared.utils.UiHelper;

public class FragmentWebView extends Fragment {
    public static final String FRAGMENT_TAG = "FRAGMENT_COMMUNITY_WEB_VIEW";

    public static final String KEY_URL = "url";
    public static final String KEY_CACHE = "cache";

    /**
     * The URL and flag go into the arguments Bundle rather than fields, so they are still there
     * when the system recreates the fragment.
     */
    public static FragmentWebView newInstance(String url, boolean cache) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_CACHE, cache);
        FragmentWebView fragment = new FragmentWebView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_community_survey, container, false);

        Bundle args = getArguments();
        String url = args.getString(KEY_URL);
        boolean cache = args.getBoolean(KEY_CACHE);

        loadWebPage(rootView, url, cache);
        Debug.d("Loading page: " + url + (cache ? " with" : " without") + " cache.");
        return rootView;
    }

    private void loadWebPage(View rootView, String url, Boolean cache) {
        WebView webView = rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebClient());
        // An alpha of 1 out of 255 leaves the WebView background almost fully transparent, so the
        // layout behind it shows until the page paints.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        // Without the flag the WebView keeps its default cache mode; with it a cached copy is used
        // whenever one exists, even if stale, and the network only when none is cached.
        if (cache) {
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.loadUrl(url);
    }

    /**
     * Called from the client's callbacks, which can arrive after the fragment is detached, when
     * getActivity() returns null; hence the check.
     */
    private void stopProgressAnimation() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UiHelper.hideProgressBar(activity, R.id.toolbar_progress_bar);
        }
    }

    /**
     * Class WebClient which subclasses the WebViewClient; plain http links are
     * opened in a browser, everything else stays within the app.
     */
    private class WebClient extends WebViewClient {
        private String url;
        private static final String ERROR_PAGE = "webviews/error_page.html";
        private static final String BASE_ASSETS_URL = "file:///android_asset/webviews/";

        // On the Loading of the Page within the WebView
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Remembered so that loadErrorPage can point the reload link at the page that was
            // being loaded.
            this.url = url;
            super.onPageStarted(view, url, favicon);
            try {
                // Any exception from showing the bar is logged and swallowed so it cannot
                // interrupt the page load.
                UiHelper.showProgressBar(getActivity(), R.id.toolbar_progress_bar);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            boolean returnValue = false;
            //Check the URL contains a HTTP link, if so open in a web BROWSER
            if (url != null && url.startsWith("http://")) {
                //Intent to begin web browser activity
                webview.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                returnValue = true;
            }
            return returnValue;
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            super.onPageFinished(webview, url);
            stopProgressAnimation();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The assets base URL lets relative links in the error page resolve to files under
            // webviews in the app's assets.
            view.loadDataWithBaseURL(BASE_ASSETS_URL, loadErrorPage(), "text/html", "utf-8", null);
            stopProgressAnimation();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        private String loadErrorPage() {
            String error_page = "";

            try {
                InputStream is;
                is = getActivity().getAssets().open(ERROR_PAGE);

                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);
                is.close();

                error_page = new String(buffer);

                // Every $RELOAD_URL$ in the page becomes the URL from the latest onPageStarted.
                error_page = error_page.replace("$RELOAD_URL$", this.url);

            } catch (Exception e) {
                // On any failure, such as a missing asset, error_page stays empty and that empty
                // page is what gets shown.
                Debug.e(e);
            }
            return error_page;
        }
    }
}
