package uk.co.belvinia;

import android.content.Context;

/**
 * The application context, for engine code that reads Android resources.
 */
public class AppContext
{
    /**
     * Stays null until it is set, so engine code must only read it after that.
     */
    public static Context context;
}
