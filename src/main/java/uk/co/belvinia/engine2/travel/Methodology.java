/*
 * Declares a calculation of CO2 for a travel method over a distance.
 */
package uk.co.belvinia.engine2.travel;

public interface Methodology 
{
  public float co2(TravelMethod type, float distance);
}
