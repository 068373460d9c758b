package uk.co.belvinia.shared.utils;

import android.os.Build;

/**
 * This phone's maker, model and Android version, as android.os.Build gives them.
 */
public class Handset
{
    public static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getModel()
    {
        return Build.MODEL;
    }

    public static String getOsVersion()
    {
        // The user-visible release string such as "9", not the API level number.
        return Build.VERSION.RELEASE;
    }
}
