/*
 * Estimates the calories burnt on a travel leg from the user's stored gender and weight and the
 * leg's distance or duration. The constructor reads preferences once, so an existing instance does
 * not see later preference changes. getCalories picks the walking or cycling formula from the
 * travel method and formats the total. The static unit converters at the end serve the formulas
 * and can also be used on their own.
 */
package uk.co.belvinia.shared.utils;

import android.content.Context;

import uk.co.belvinia.android.services.AndroidPreferences;
import uk.co.belvinia.engine2.preferences.User;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.shared.alvidor.TravelUtils;

public class CaloriesCalculator {

    /**
     * Fallback weights that getWeightMan and getWeightWoman return when the stored weight is zero.
     */
    public static double UK_AVERAGE_MAN_WEIGHT_KG = 84;
    public static double UK_AVERAGE_WOMAN_WEIGHT_KG = 69;

    public static double UK_AVERAGE_MAN_HEIGHT_CM = 175.3;
    public static double UK_AVERAGE_WOMAN_HEIGHT_CM = 161.9;


    private User.Gender gender;
    private double weight;
    private Travel travel;


    public CaloriesCalculator(Context context, Travel travel) {
        this.travel = travel;
        AndroidPreferences prefs = new AndroidPreferences(context);
        gender = prefs.getUser().getGender();
        // The weight is truncated to whole kilograms, so 70.9 becomes 70.0, and a stored weight
        // below 1 becomes 0, which triggers the average-weight fallback.
        weight = prefs.getUser().getWeight().intValue();
    }


    public String getCalories() {
        double totalCalories = 0.0;

        // Foot, Walk and ShortWalk share the walking formula and Bicycle uses cycling; any other
        // method leaves the total at zero, which yields an empty string.
        switch (TravelUtils.getMethod(travel)) {
            case Foot:
                totalCalories = getCaloriesForWalking();
                break;
            case Walk:
                totalCalories = getCaloriesForWalking();
                break;
            case ShortWalk:
                totalCalories = getCaloriesForWalking();
                break;
            case Bicycle:
                totalCalories = getCaloriesForCycling();
                break;
            default:
                break;
        }


        String calories = "";
        // A zero or negative total gives "" rather than "0 cal". The format rounds to a whole
        // number in the default locale, so 172.6 becomes "173 cal".
        if (totalCalories > 0) {
            calories = String.format("%.0f cal", totalCalories);
        }
        return calories;
    }


    /**
     * Calories burnt running the travel distance, using the gender specific rate
     */
    private double getCaloriesForRunning() {
        double totalCalories = 0;
        if (gender == null) {
            totalCalories = getCaloriesForRunningMan();
        } else {
            switch (gender) {
                case Male:
                    totalCalories = getCaloriesForRunningMan();
                    break;
                case Female:
                    totalCalories = getCaloriesForRunningWoman();
                    break;
                default:
                    totalCalories = getCaloriesForRunningMan();
                    break;
            }
        }
        return totalCalories;
    }


    /**
     * Calories burnt walking the travel distance, using the gender specific rate
     */
    public double getCaloriesForWalking() {
        double totalCalories = 0;
        // A missing gender and any gender other than Female both fall back to the male rate.
        if (gender == null) {
            totalCalories = getCaloriesForWalkingMan();
        } else {
            switch (gender) {
                case Male:
                    totalCalories = getCaloriesForWalkingMan();
                    break;
                case Female:
                    totalCalories = getCaloriesForWalkingWoman();
                    break;
                default:
                    totalCalories = getCaloriesForWalkingMan();
                    break;
            }
        }
        return totalCalories;
    }


    /**
     * Calories burnt cycling, based on weight and travel duration
     */
    public double getCaloriesForCycling() {
        // ignoring gender and travel difficuly to simplify
        double constStandardJoggingCalsPerHour = 28;
        double constIdealWeight = 200;

        // Uses the male fallback weight whatever the gender. For example, with no stored weight
        // and a duration of 1800: 28 * (84 / 200) * 30 = 352.8, shown as "353 cal".
        double totalCalories = constStandardJoggingCalsPerHour * (getWeightMan() / constIdealWeight) * getTravelDurationInMinutes();
        return totalCalories;
    }


    private double getCaloriesForRunningMan() {
        double constMaleRunningCalsPerMile = 0.63;
        double totalCalories = convertKgsToPounds(getWeightMan()) * constMaleRunningCalsPerMile * getTravelDistanceInMiles();
        return totalCalories;
    }

    private double getCaloriesForRunningWoman() {
        double constFemaleRuningCalsPerMile = 0.63;
        // 20% lower cals burnt than men
        double menToWomenCaloriesRatio = 0.8;
        double totalCalories = convertKgsToPounds(getWeightWoman()) * constFemaleRuningCalsPerMile * getTravelDistanceInMiles() * menToWomenCaloriesRatio;
        return totalCalories;
    }

    private double getCaloriesForWalkingMan() {
        double constMaleWalkingCalsPerMile = 0.30;
        // For example, with no stored weight and a distance of 5000: 84 kg is 185.19 lb, times
        // 0.30 gives 55.56 per mile, and times 3.107 miles gives about 172.6.
        double totalCalories = convertKgsToPounds(getWeightMan()) * constMaleWalkingCalsPerMile * getTravelDistanceInMiles();
        return totalCalories;
    }

    private double getCaloriesForWalkingWoman() {
        double constFemaleWalkingCalsPerMile = 0.30;
        // 20% lower cals burnt than men
        double menToWomenCaloriesRatio = 0.8;
        // This is the male formula with 0.8 applied. With no stored weight, 69 kg (152.12 lb) *
        // 0.30 * 0.8 gives about 36.5 per mile.
        double totalCalories = convertKgsToPounds(getWeightWoman()) * constFemaleWalkingCalsPerMile * getTravelDistanceInMiles() * menToWomenCaloriesRatio;
        return totalCalories;
    }





    ////////////////////////// CALCULATION HELPERS ///////////////////////////////


    private double getWeightMan() {
        // An exact comparison with zero works because the constructor only stores whole numbers
        // from intValue.
        if (weight == 0) {
            return UK_AVERAGE_MAN_WEIGHT_KG;
        }
        return weight;
    }


    private double getWeightWoman() {
        if (weight == 0) {
            return UK_AVERAGE_WOMAN_WEIGHT_KG;
        }
        return weight;
    }

    /**
     * @return the travel distance in miles
     */
    private double getTravelDistanceInMiles() {
        // The distance is divided by 1000 to get kilometres before conversion, so 5000 gives 3.107
        // miles.
        return convertKmToMiles(travel.getDistance() / 1000d);
    }


    /**
     * @return the travel duration in minutes
     */
    private double getTravelDurationInMinutes() {
        // Dividing by 60d keeps the fraction, so 1800 gives 30.0 and 90 gives 1.5.
        return travel.getDuration() / 60d;
    }


    //////// GETTERS ////////


    public User.Gender getGender() {
        return gender;
    }


    public double getWeight() {
        return weight;
    }





    /////// UTILS ////////


    public static double convertKgsToPounds(double kgs) {
        // The converters are approximate inverses: 84 kg to pounds and back gives about 84.
        return kgs * 2.204623;
    }

    public static double convertPoundsToKgs(double pounds) {
        return pounds * 0.453592;
    }

    public static double convertCmToInches(double cm) {
        return cm * 0.393701;
    }

    public static double convertInchesToCm(double inches) {
        return inches * 2.54;
    }


    public static double convertKmToMiles(double kilometers) {
        return kilometers * 0.621371;
    }

    public static double convertMilesToKm(double miles) {
        return miles * 1.60934;
    }
}
