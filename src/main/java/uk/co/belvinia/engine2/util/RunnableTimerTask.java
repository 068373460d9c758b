/*
 * Handle on a scheduled Runnable, for cancelling it and querying its delegate, timing and run
 * state.
 */
package uk.co.belvinia.engine2.util;

public interface RunnableTimerTask
{
   public boolean cancel();

   public long scheduledExecutionTime();
   
   public void run();

   public Runnable getDelegate();

   public boolean isFor(Runnable runnable);

   public boolean hasRun();

   public Exception getLastError();
}
