/*
 * Builds the map's drawing options. A marker bitmap is decoded from the travel's icon resource and
 * copied into a mutable ARGB_8888 bitmap, then the travel's marker title is painted centred near
 * its top. A selected marker also gets a coloured disc under a white title. getMarkerOptions
 * places the normal marker at a position, and getPolylineOptions joins two points in a resource
 * colour at the app's polyline width.
 */
package app.alvidor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.PolylineOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import app.Cycling;

/**
 * Makes the map's markers (the travel method's marker with the travel's counter on it) and the
 * lines between travels.
 */
public class MapDrawer {

    /** The marker as it shows normally: the counter in black. */
    public static BitmapDescriptor drawMarker(Context context, DrawableTravelMap travel) {
        return drawMarker(context, travel, Color.BLACK, false);
    }

    /** The selected marker: the counter on a disc of the given colour resource. */
    public static BitmapDescriptor drawMarker(Context context, DrawableTravelMap travel, int colourRes) {
        // The colour resource is turned into a colour int here, so the private overload always
        // receives a colour value and never a resource id.
        return drawMarker(context, travel, context.getResources().getColor(colourRes), true);
    }

    private static BitmapDescriptor drawMarker(Context context, DrawableTravelMap travel, int colour, boolean selected) {
        // The copy is mutable, which a Canvas needs in order to draw onto the bitmap.
        Bitmap marker = BitmapFactory.decodeResource(context.getResources(), travel.getTravelIcon().getMarker())
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(marker);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float x = marker.getWidth() / 2f;
        // The centre height, disc radius and text size all scale with the width: a 100 px wide
        // marker centres its title at y 46, has a disc of radius 30 and uses text 35 px high.
        float y = marker.getWidth() * 0.46f;
        if (selected) {
            paint.setColor(colour);
            canvas.drawCircle(x, y, marker.getWidth() * 0.3f, paint);
            // After the disc is drawn, the title switches to white so it stands out on the
            // coloured disc.
            colour = Color.WHITE;
        }
        paint.setColor(colour);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(marker.getWidth() * 0.35f);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the middle of the text, not its baseline, sits on y.
        canvas.drawText(travel.getMarkerTitle(), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        return BitmapDescriptorFactory.fromBitmap(marker);
    }

    public static PolylineOptions getPolylineOptions(Activity activity, LatLng from, LatLng to, int colourRes) {
        return new PolylineOptions()
                .add(from, to)
                .color(activity.getResources().getColor(colourRes))
                .width(Cycling.POLYLINE_WIDTH_PX);
    }

    public static MarkerOptions getMarkerOptions(Activity activity, LatLng position, DrawableTravelMap travel) {
        return new MarkerOptions()
                .position(position)
                .icon(drawMarker(activity, travel));
    }
}
