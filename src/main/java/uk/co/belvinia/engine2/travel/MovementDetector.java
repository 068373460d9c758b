/*
 * Declares a movement detector that is started, stopped, reset and queried.
 */
package uk.co.belvinia.engine2.travel;

public interface MovementDetector 
{
  public boolean hasMoved();
  public void start();
  public void stop();
  public void reset();
  void triggerMovement();
}
