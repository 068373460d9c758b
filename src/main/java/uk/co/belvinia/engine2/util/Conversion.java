/*
 * Plain unit conversions between miles, mph, metres, metres per second, kilometres and times,
 * using 0.44704 m/s per mph and 1609.344 m per mile.
 */
package uk.co.belvinia.engine2.util;

/**
 * Class to provide conversion functions
 * 
 */
public final class Conversion
{
   public static float mphToMetersPerSecond(float mph)
   {
      return mph * 0.44704f;
   }
   
   public static float metersPerSecondToMph(float metresPerSecond)
   {
      return metresPerSecond / 0.44704f;
   }
   
   public static int minutesToSeconds(int minutes)
   {
      return minutes * 60;
   }
   
   /**
    * The cast truncates, so 1000 m at 3 m/s is 333.33 and gives 333. A speed of zero divides to
    * Infinity or NaN, which cast to Integer.MAX_VALUE or 0.
    */
   public static int timeInSecondsAtMetresPerSecond(float distanceInMetres, float metresPerSecond)
   {
      return (int)(distanceInMetres / metresPerSecond);
   }
   
   public static float milesToMetres(float miles)
   {
      return miles * 1609.344f;
   }
   
   public static float metresToMiles(float distance)
   {
      return distance / 1609.344f;
   }

   public static float secondsToMetersAtMph(int seconds, float mph)
   {
      return seconds * mphToMetersPerSecond(mph);
   }
   
   public static float secondsToMetersAtMetresPerSecond(int seconds, float metresPerSecond)
   {
      return seconds * metresPerSecond;
   }
   
   public static float metresToKilometers(float distance)
   {
      return distance / 1000.0f;
   }
   
   public static float millisecondsToMinutes(long time)
   {
      return (time / 1000.0f) / 60.0f;
   }
}
