/*
 * Static helpers that read the display metrics of a context's resources, for screen size and
 * dp-to-pixel conversion.
 */
package uk.co.belvinia.shared.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes and dp to pixel conversion from the context's display metrics.
 */
public class ScreenMetrics
{
    public static int ConvertDipToPx(Context context, int dip)
    {
        // applyDimension multiplies by the screen density and the result is rounded to whole
        // pixels: 10 dp at density 1.5 is 15 px, and 3 dp at 1.5 is 4.5, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics(context)));
    }

    public static int GetScreenWidth(Context context)
    {
        return metrics(context).widthPixels;
    }

    public static int GetScreenHeight(Context context)
    {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context)
    {
        return context.getResources().getDisplayMetrics();
    }
}
