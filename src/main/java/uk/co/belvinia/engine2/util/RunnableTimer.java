package uk.co.belvinia.engine2.util;

/**
 * Interface for a timer that schedules calls to Runnable.run()
 * 
 *
 */
public interface RunnableTimer
{
   /**
    * Schedule a run method call after a given delay
    * 
    * @param delayMS
    * @return the scheduled task
    */
   public <T extends Runnable> RunnableTimerTask schedule(Runnable runnable, long delayMS);

   
   /**
    * Schedule a repeating call to Runnable.run
    * 
    * @param delayMS
    * @param intervalMS
    */
   public <T extends Runnable> void schedule(Runnable runnable, long delayMS, long intervalMS);
   
   /**
    * Clear any scheduled repeating events
    */
   public void clearRepeatingEvents();
   
   /**
    * Cancel any pending operation for this runnable
    * @param runnable
    */
   public void cancel(Runnable runnable);
   
   /**
    * Returns the next run time of a repeating task for runnable.
    */
   public long getNextExecutionTime(Runnable runnable);
   
   /**
    * Cancel the timer
    */
   public void cancel();
}
