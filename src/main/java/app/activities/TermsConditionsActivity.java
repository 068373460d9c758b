/*
 * Terms screen that shows a bundled HTML page in a WebView and keeps the accept and decline
 * buttons hidden until the page has finished loading. Accept clears the current user's
 * first-installation flag and hands control to the splash screen's loginControlFlow. Decline only
 * closes this screen.
 */
package app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.thetimes.cycling.R;

public class TermsConditionsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);

        final Button accept = findViewById(R.id.terms_accept);
        final Button decline = findViewById(R.id.terms_decline);
        // Both buttons stay hidden until onPageFinished, so the user cannot answer before the
        // terms are displayed.
        accept.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);

        WebView webView = findViewById(R.id.terms_and_conditions);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                accept.setVisibility(View.VISIBLE);
                decline.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl("file:///android_asset/Terms.htm");

        // loginControlFlow runs after the flag changes and starts the next screen through
        // fireIntent, which also finishes this activity.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to set the first installation flag to false
                CyclingSplashActivity.teDataManager.currentUser.setFirstInstallation(false);
                //passes the control to the next activity
                CyclingSplashActivity.loginControlFlow(TermsConditionsActivity.this);
            }
        });

        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsConditionsActivity.this.finish();
            }
        });
    }

}
