package uk.co.belvinia.shared.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import uk.co.belvinia.R;

/**
 * Starts the plain Android intents that share the app (SMS, email, Twitter, Facebook) or open its
 * store page and social pages.
 */
public class Share
{
    /**
     * The bare "smsto:" scheme names no recipient, so the messaging app asks the user for one.
     * ACTION_SENDTO only matches apps that handle that scheme.
     */
    public static void shareBySMS(Activity activity, String body)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        activity.startActivity(intent);
    }

    public static void shareByEmail(Activity activity, String subject, String body)
    {
        // An empty recipient gives the URI "mailto:", and the user fills in the address in the
        // mail app.
        shareByEmail(activity, "", subject, body);
    }

    public static void shareByEmail(Activity activity, String to, String subject, String body)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(intent);
    }

    /**
     * Opens the tweet composer on the web with the text filled in.
     */
    public static void shareOnTwitter(Activity activity, String text)
    {
        // Encoding keeps spaces, '&' and '#' in the text inside the text parameter, so they don't
        // end the query.
        view(activity, "https://twitter.com/intent/tweet?text=" + Uri.encode(text));
    }

    /**
     * Offers the text to the apps that take shared text, Facebook among them.
     */
    public static void shareOnFacebook(Activity activity, String subject, String body)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser is shown every time, with the subject as its title, rather than going
        // straight to a default app.
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Opens this app's page in the store.
     */
    public static void rateApp(Activity activity)
    {
        // The package name makes the store open this app's own page, whatever the build's id is.
        view(activity, "market://details?id=" + activity.getPackageName());
    }

    public static void openFacebook(Activity activity)
    {
        view(activity, "https://www.facebook.com/");
    }

    /**
     * Opens Twitter on the app's Twitter id (share_twitter_id).
     */
    public static void openTwitter(Activity activity)
    {
        // The id is encoded so that characters such as '@' or '#' reach the search as text.
        view(activity, "https://twitter.com/search?q=" + Uri.encode(activity.getString(R.string.share_twitter_id)));
    }

    private static void view(Activity activity, String url)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
