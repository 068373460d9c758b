/*
 * Maps a TravelMethod to three Android resource ids (a colour, a map marker drawable and a mode
 * icon), chosen once in the constructor and read through the getters. getDrawable loads the icon
 * and tints it with a colour through a multiply filter. Several groups of methods share a colour
 * and marker but differ in icon. The static getDrawable applies the same tinting to any icon
 * without needing an instance.
 */
package uk.co.belvinia.shared.alvidor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import uk.co.belvinia.R;
import uk.co.belvinia.engine2.travel.TravelMethod;

public class TravelIcon
{

    /**
     * Holds a colour resource id, not an ARGB value; getDrawable resolves it with getColor.
     */
    private int colour;
    private int marker;
    private int icon;

    /**
     * Kept only to resolve resources in the instance getDrawable.
     */
    private final Context context;

    public TravelIcon(Context context, TravelMethod travelMethod)
    {
        this.context = context;
        // Switching on a null travelMethod throws NullPointerException, so callers must pass a
        // value.
        switch (travelMethod)
        {
            // Aeroplane
            case Aeroplane:
            case AeroplaneShort:
            case AeroplaneMedium:
            case AeroplaneLong:
            case AeroplaneEconomy:
            case AeroplaneEconomyPremium:
            case AeroplaneBusiness:
            case AeroplaneFirstClass:
                colour = R.color.mode_aeroplane;
                marker = R.drawable.marker_aeroplane;
                icon = R.drawable.mode_aeroplane;
                break;

            // Bicycle / Motorbike
            case Bicycle:
            case Motorbike:
            case MotorbikeSmall:
            case MotorbikeMedium:
            case MotorbikeLarge:
                colour = R.color.mode_bicycle;
                marker = R.drawable.marker_bicycle;
                icon = R.drawable.mode_bicycle;
                break;

            // Bus / Car / Taxi / Van / Road
            case Bus:
                // Bus uses the road colour and marker like the car group below, but has its own
                // bus icon.
                colour = R.color.mode_road;
                marker = R.drawable.marker_road;
                icon = R.drawable.mode_bus;
                break;
            case Car:
            case CarPetrolSmall:
            case CarPetrolMedium:
            case CarPetrolLarge:
            case CarDieselSmall:
            case CarDieselMedium:
            case CarDieselLarge:
            case CarLpgSmall:
            case CarLpgMedium:
            case CarLpgLarge:
            case CarHybridSmall:
            case CarHybridMedium:
            case CarHybridLarge:
            case CarCngSmall:
            case CarCngMedium:
            case CarCngLarge:
            case Taxi:
            case Van:
            case VanPetrolSmall:
            case VanPetrolMedium:
            case VanPetrolLarge:
            case VanDieselSmall:
            case VanDieselMedium:
            case VanDieselLarge:
            case VanLpgSmall:
            case VanLpgMedium:
            case VanLpgLarge:
            case VanCngSmall:
            case VanCngMedium:
            case VanCngLarge:
            case Road:
                colour = R.color.mode_road;
                marker = R.drawable.marker_road;
                icon = R.drawable.mode_car;
                break;

            // Ferry
            case Ferry:
                colour = R.color.mode_ferry;
                marker = R.drawable.marker_ferry;
                icon = R.drawable.mode_ferry;
                break;

            // Metro / Tram
            case Metro:
            // Metro and Tram share the rail colour and marker with the Rail group but show the
            // tube icon instead of the train icon.
            case Tram:
                colour = R.color.mode_rail;
                marker = R.drawable.marker_rail;
                icon = R.drawable.mode_tube;
                break;

            // Rail / NationalRail / InternationalRail / LightRail
            case Rail:
            case NationalRail:
            case InternationalRail:
            case LightRail:
                colour = R.color.mode_rail;
                marker = R.drawable.marker_rail;
                icon = R.drawable.mode_train;
                break;

            // Stationary
            case Stationary:
                colour = R.color.mode_stationary;
                marker = R.drawable.marker_stationary;
                icon = R.drawable.mode_stationary;
                break;

            // TrainChange
            case TrainChange:
                // TrainChange has its own colour and marker but reuses the train icon.
                colour = R.color.mode_train_change;
                marker = R.drawable.marker_train_change;
                icon = R.drawable.mode_train;
                break;

            // UrbanRail
            case UrbanRail:
                // UrbanRail gets its own colour and marker, again with the train icon.
                colour = R.color.mode_urbanrail;
                marker = R.drawable.marker_urbanrail;
                icon = R.drawable.mode_train;
                break;

            // Walk
            case Foot:
            case ShortWalk:
            case Walk:
                colour = R.color.mode_walk;
                marker = R.drawable.marker_walk;
                icon = R.drawable.mode_walk;
                break;

            // Unknown / Default
            default:
                // Any TravelMethod not listed above gets the walk colour and marker with the
                // unknown icon, so on a map it looks like a walk marker.
                colour = R.color.mode_walk;
                marker = R.drawable.marker_walk;
                icon = R.drawable.mode_unknown;
                break;
        }
    }

    public int getColour()
    {
        return colour;
    }

    public int getMarker()
    {
        return marker;
    }

    public int getIcon()
    {
        return icon;
    }

    /**
     * Loads icon colored using the travel method's colour.
     */
    public Drawable getDrawable()
    {
        // Uses the mapped colour; for example a Ferry instance is tinted with R.color.mode_ferry.
        return getDrawable(getColour());
    }

    /**
     * Loads icon colored using the specified colour.
     */
    public Drawable getDrawable(int colour)
    {
        // A fresh drawable is loaded on each call. The colour argument is a colour resource id,
        // not a colour value.
        Drawable drawable = context.getResources().getDrawable(getIcon());
        if (null != drawable)
        {
            // The filter is set on a mutated drawable, so it does not share state with other
            // drawables loaded from the same resource. MULTIPLY tints white pixels to the colour
            // and leaves transparent pixels transparent.
            drawable.mutate().setColorFilter(context.getResources().getColor(colour),
                    PorterDuff.Mode.MULTIPLY);
        }

        return drawable;
    }

    /**
     * Loads the given icon colored using the specified colour.
     */
    public static Drawable getDrawable(Context context, int icon, int colour)
    {
        // Same tinting as the instance method, but the caller supplies both the icon id and the
        // colour id.
        Drawable drawable = context.getResources().getDrawable(icon);
        if (null != drawable)
        {
            drawable.mutate().setColorFilter(context.getResources().getColor(colour),
                    PorterDuff.Mode.MULTIPLY);
        }

        return drawable;
    }
}
