/*
 * Cuts a double to a given number of decimal places by scaling and truncating: with a multiplier
 * of 100, 2.567 becomes 2.56.
 */
package uk.co.belvinia.engine2.util;

public class NumberFormat
{
   public static double round(double number, int decimalPlaces)
   {
      double multiplier = (int) MathLib.pow(10.0, decimalPlaces);
      long mult = (long)(number * multiplier);
      return (double)mult / multiplier;
   }
}
