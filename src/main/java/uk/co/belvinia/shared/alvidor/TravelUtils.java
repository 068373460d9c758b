/*
 * Static helpers that build debug text for a Travel and for the stored preferences, log a list of
 * travels, and pick the travel method that applies to a trip. getMethod prefers the changed method
 * over the recorded one.
 */
package uk.co.belvinia.shared.alvidor;

import java.util.List;

import uk.co.belvinia.android.services.AndroidPreferences;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.shared.utils.Debug;

/**
 * This class holds utility functions for Travel data
 */
public class TravelUtils
{

    /**
     * Package-private and empty; every member is static.
     */
    TravelUtils() {
    }

    public static String printTravel(Travel travel) {
        // Each field goes on its own line ending in "\n", and the record ends with two extra line
        // breaks so consecutive records are separated.
        String travelString = "";

        travelString += "Travel Method: " + travel.getTravelMethod() + "\n";
        travelString += "Distance: " + travel.getDistance() + "\n";
        travelString += "Duration: " + travel.getDuration() + "\n";
        travelString += "From: " + travel.getFrom() + "\n";
        travelString += "To: " + travel.getTo() + "\n";
        travelString += "Start: " + travel.getStart() + "\n";
        travelString += "ChangedTravelMethod: " + travel.getChangedTravelMethod() + "\n";
        travelString += "isDeleted: " + travel.isDeleted() + "\n";
        travelString += "isUploaded: " + travel.isUploaded() + "\n";
        travelString += "\n\n";

        return travelString;
    }

    public static void printTravelList(
            List<Travel> travels,
            boolean printFullList) {
        // travels must not be null; only the count is logged unless printFullList is true.
        Debug.d("There are " + travels.size() + " Travels in AlviDor.");
        if (printFullList) {
            // Uses Travel.toString, not printTravel, so the full-list format depends on Travel's
            // own toString.
            for (Travel t : travels)
                Debug.d(t.toString());
        }
    }

    public static String printPrefs(AndroidPreferences preferences) {
        String prefsText = "";

        // getHandset, getUser and getVehicle are called once per field, and a null result from any
        // of them throws NullPointerException here.
        prefsText += "Manufacturer: " + preferences.getHandset().getManufacturer() + "\n";
        prefsText += "OS version: " + preferences.getHandset().getOsVersion() + "\n";
        prefsText += "Model: " + preferences.getHandset().getModel() + "\n";

        prefsText += "Gender: " + preferences.getUser().getGender() + "\n";
        prefsText += "Weight: " + preferences.getUser().getWeight() + "\n";
        prefsText += "Year of birth: " + preferences.getUser().getYearOfBirth() + "\n";

        prefsText += "Vehicle Type: " + preferences.getVehicle().getVehicleType() + "\n";
        prefsText += "Engine Size: " + preferences.getVehicle().getEngineSize() + "\n";
        prefsText += "Fuel Type: " + preferences.getVehicle().getFuelType() + "\n";
        prefsText += "Vehicle weight: " + preferences.getVehicle().getWeight() + "\n";

        return prefsText;
    }

    public static TravelMethod getMethod(Travel travel) {
        TravelMethod travelMethod = travel.getTravelMethod();
        TravelMethod changedTravelMethod = travel.getChangedTravelMethod();
        // Precondition: at least one of the two methods must be set.
        if (travelMethod == null && changedTravelMethod == null) {
            throw new IllegalStateException("Both method and changed method are null. This is not possible");
        }

        // The changed method wins when set. For example, recorded Bus and changed Walk gives Walk,
        // while recorded Car and changed null gives Car.
        if (changedTravelMethod == null)
            changedTravelMethod = travelMethod;

        return changedTravelMethod;
    }

}
