/*
 * Shows or hides a progress bar found by id in an activity; a null activity makes either call do
 * nothing. GONE, unlike INVISIBLE, also frees the bar's layout space.
 */
package uk.co.belvinia.shared.utils;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ProgressBar;

public class UiHelper {



    public static void showProgressBar(Activity activity, @IdRes int progressBarResourceId) {
        if (activity != null) {
            ProgressBar progressBar = activity.findViewById(progressBarResourceId);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public static void hideProgressBar(Activity activity, @IdRes int progressBarResourceId) {
        if (activity != null) {
            ProgressBar progressBar = activity.findViewById(progressBarResourceId);
            progressBar.setVisibility(View.GONE);
        }
    }

}
