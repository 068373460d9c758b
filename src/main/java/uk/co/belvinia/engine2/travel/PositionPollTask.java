/*
 * Declares a runnable poll task with its next run time, state manager and reset.
 */
package uk.co.belvinia.engine2.travel;

import uk.co.belvinia.engine2.util.StateManager;

public interface PositionPollTask extends Runnable 
{
  public long getNextExecutionTime();
  StateManager getStateManager();
  public void reset();
}
