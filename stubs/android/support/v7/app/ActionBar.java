package android.support.v7.app;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's ActionBar: hands on to the activity's framework ActionBar.
 */
public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        actionBar.setBackgroundDrawable(drawable);
    }
}
