/*
 * Runs Runnables on one java.util.Timer, wrapping each in a task object. Repeating tasks are also
 * kept in a list, guarded by _lock, so they can be found and cancelled later. Cancelling a wrapper
 * first removes it from that list through cancelled and then runs the inherited cancel. One-shot
 * tasks are returned to the caller but never listed.
 */
package uk.co.belvinia.engine2.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.logging.Logger;

public class RunnableTimerImpl implements RunnableTimer
{
   private static Logger log = Injector.requireStatic(Logger.class);

   private Timer                    _timer           = new Timer();
   private Object                   _lock            = new Object();
   private List<RunnableTimerTask>  _repeatingEvents = new ArrayList<RunnableTimerTask>();
   
   /**
    * Each call to the provider's get builds a new, separate timer.
    */
   public static Provider<RunnableTimerImpl> factory()
   {
      return new AbstractProvider<RunnableTimerImpl>()
      {
         @Override
         protected RunnableTimerImpl get() throws Exception
         {
            return new RunnableTimerImpl();
         }
      };
   }
   
   public <T extends Runnable> RunnableTimerTask schedule(Runnable runnable, long delayMS)
   {
      synchronized(_lock)
      {
         RunnableTimerTaskImpl wrapper = new RunnableTimerTaskImpl(runnable);
         _timer.schedule(wrapper, delayMS);
         return wrapper;
      }
   }
   
   public <T extends Runnable> void schedule(Runnable runnable, long delayMS, long intervalMS)
   {
      synchronized(_lock)
      {
         RunnableTimerTaskImpl wrapper = new RunnableTimerTaskImpl(runnable);
         _timer.schedule(wrapper, delayMS, intervalMS);
         _repeatingEvents.add(wrapper);
      }
   }
   
   public void clearRepeatingEvents()
   {
      synchronized(_lock)
      {
         // Iterates over a copy because each task.cancel calls back into cancelled, which removes
         // the task from _repeatingEvents. The lock is re-entrant, so that nested synchronized
         // block does not block.
         List<RunnableTimerTask> events = new ArrayList<RunnableTimerTask>(_repeatingEvents);
         for(RunnableTimerTask task : events)
         {
            task.cancel();
         }
      }
   }
   
   public void cancel(Runnable runnable)
   {
      synchronized(_lock)
      {
         List<RunnableTimerTask> events = new ArrayList<RunnableTimerTask>(_repeatingEvents);
         for(RunnableTimerTask task : events)
         {
            // Only repeating tasks are searched, so a one-shot task must be cancelled through the
            // handle that schedule returned.
            if (task.isFor(runnable))
            {
               task.cancel();
            }
         }
      }
   }
   
   /**
    * Stops the timer without touching the list; java.util.Timer then throws IllegalStateException
    * on any later schedule call.
    */
   public void cancel()
   {
      _timer.cancel();
   }
   
   void cancelled(RunnableTimerTask runnableTimerTask)
   {
      synchronized(_lock)
      {
         _repeatingEvents.remove(runnableTimerTask);
      }
   }
   
   private class RunnableTimerTaskImpl extends AbstractRunnableTimerTask
   {
      public RunnableTimerTaskImpl(Runnable delegate)
      {
         super(delegate);
      }

      public boolean cancel()
      {
         cancelled(this);
         return super.cancel();
      }
   }

   /**
    * Matches by identity and reads the list under _lock; returns 0 when no repeating task is for
    * runnable.
    */
   @Override
   public long getNextExecutionTime(Runnable runnable)
   {
      synchronized(_lock)
      {
         for(RunnableTimerTask timerTask : _repeatingEvents)
         {
            if (timerTask.getDelegate() == runnable)
            {
               return timerTask.scheduledExecutionTime();
            }
         }
         return 0;
      }
   }
}
