/*
 * Picks and loads the app's bold or light typeface from bundled assets according to the build's
 * app version. The TheTimes version gets one font family and every other version gets the other.
 * Each call creates a new typeface from the asset file; none is cached.
 */
package app.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.thetimes.cycling.BuildConfig;

import java.io.File;

public class FontsHelper {

    private static final String FONTS_FOLDER = "fonts";
    /**
     * Asset paths are joined with the platform file separator under the fonts folder.
     */
    private static final String THE_TIMES_BOLD = FONTS_FOLDER + File.separator + "Stag Sans-Bold.otf";
    private static final String THE_TIMES_LIGHT = FONTS_FOLDER + File.separator + "Stag Sans-Light.otf";
    private static final String WE_CYCLE_BOLD = FONTS_FOLDER + File.separator + "Roboto-Black.ttf";
    private static final String WE_CYCLE_LIGHT = FONTS_FOLDER + File.separator + "Roboto-Light.ttf";

    public static Typeface getBoldFont(Context context) {
        Typeface typeface;
        // Every value other than TheTimes falls to the default branch.
        switch (BuildConfig.APP_VERSION) {
            case TheTimes:
                typeface = Typeface.createFromAsset(context.getAssets(), THE_TIMES_BOLD);
                break;
            default:
                typeface = Typeface.createFromAsset(context.getAssets(), WE_CYCLE_BOLD);
                break;
        }
        return typeface;
    }

    public static Typeface getLightFont(Context context) {
        Typeface typeface;
        switch (BuildConfig.APP_VERSION) {
            case TheTimes:
                typeface = Typeface.createFromAsset(context.getAssets(), THE_TIMES_LIGHT);
                break;
            default:
                typeface = Typeface.createFromAsset(context.getAssets(), WE_CYCLE_LIGHT);
                break;
        }
        return typeface;
    }

}
