/*
 * Runs scheduled Runnables when system alarms fire. schedule records a task, and updateNextAlarm
 * keeps one wake-up alarm set for the earliest due time of all pending tasks. run(Intent) takes a
 * partial wake lock and, on a new thread, runs each due task, drops one-shot tasks and re-arms the
 * alarm. The task collections, nextExecutionTime and the scratch lists are guarded by lock.
 * Cancelling a task calls back into cancelled, which removes it from both collections. A separate
 * ten-minute repeating alarm is also registered at construction.
 */
package uk.co.belvinia.android.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.util.AbstractRunnableTimerTask;
import uk.co.belvinia.engine2.util.RunnableTimer;
import uk.co.belvinia.engine2.util.RunnableTimerTask;

public class AndroidRunnableTimer implements RunnableTimer
{
	/**
	 * Every pending task, one-shot or repeating; the alarm follows its earliest
	 * scheduledExecutionTime.
	 */
	private Set<RunnableTimerTaskImpl> runnables;
	/**
	 * Only repeating tasks, used by clearRepeatingEvents and getNextExecutionTime.
	 */
	private List<RunnableTimerTaskImpl> repeatingEvents;
	private AlarmManager alarmManager;
	private PowerManager powerManager;
	private PendingIntent pendingIntent;
	private Object lock;
	/**
	 * The time of the alarm last set. Long.MAX_VALUE means none has been set, and alarmManager.set
	 * is called only when the earliest due time differs from it.
	 */
	private long nextExecutionTime;
	public static Provider<AndroidRunnableTimer> factory(final Context context)
	{
		return new AbstractProvider<AndroidRunnableTimer>() 
		{
			@Override
			public AndroidRunnableTimer get() throws Exception
			{
    			return new AndroidRunnableTimer(context);
			}
		};
	}
	
	public AndroidRunnableTimer(Context context)
	{
		runnables = new HashSet<RunnableTimerTaskImpl>();
		repeatingEvents = new ArrayList<RunnableTimerTaskImpl>();
		lock = new Object();
		nextExecutionTime = Long.MAX_VALUE;
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// The service is named as well as the action, since the manifest declares no intent filter
		// for the action and the system would not deliver an implicit alarm intent to it.
		Intent intent = new Intent(AndroidEngineService.ALARM, null, context, AndroidEngineService.class);
		// This one PendingIntent is reused by every set call, so each new alarm replaces the
		// previous one instead of adding another.
		pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Clears any alarm still pending from an earlier instance with this same intent and
		// request code.
		alarmManager.cancel(pendingIntent);
		// Request code 1 makes this a separate PendingIntent, so the cancel and set calls on
		// request code 0 leave it alone. Under RTC the trigger of 600,000 ms is ten minutes after
		// the epoch, a time already past, so it fires at once and then every ten minutes.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 10 * 60 * 1000, 10 * 60 * 1000, PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	@Override
	public void cancel()
	{
		synchronized (lock)
		{
	    	Iterator<RunnableTimerTaskImpl> pos = runnables.iterator();
	    	while (pos.hasNext())
	    	{
	    		RunnableTimerTaskImpl task = pos.next();
	    		// Removing through the iterator before task.cancel matters because cancel calls
	    		// cancelled, which would otherwise change the set during iteration.
	    		pos.remove();
	    		task.cancel();
	    	}
		}
	}

	@Override
	public void cancel(Runnable runnable)
	{
		synchronized (lock)
		{
			Iterator<RunnableTimerTaskImpl> pos = runnables.iterator();
			while (pos.hasNext())
			{
				RunnableTimerTaskImpl task = pos.next();
				// Every matching task is cancelled, not just the first.
				if (task.isFor(runnable))
				{
					pos.remove();
					task.cancel();
				}
			}
		}
	}

	@Override
	public void clearRepeatingEvents()
	{
		synchronized (lock)
		{
			// cancelling removes the task from repeatingEvents, so iterate over a copy
			for (RunnableTimerTaskImpl repeatingEvent: new ArrayList<RunnableTimerTaskImpl>(repeatingEvents))
				repeatingEvent.cancel();
		}
	}

	@Override
	public <T extends Runnable> RunnableTimerTask schedule(Runnable runnable, long delay)
	{
		synchronized (lock)
		{
   			// The delay counts from now, because the task records its creation time as
   			// lastExecutionTime.
   			RunnableTimerTaskImpl task = new RunnableTimerTaskImpl(runnable, delay);
   			Log.i("AndroidEngineService", "Scheduling "+task.toString());
			runnables.add(task);
			updateNextAlarm();
			return task;
		}
	}

	@Override
	public <T extends Runnable> void schedule(Runnable runnable, long delay, long repeat)
	{
		synchronized (lock)
		{
   			// First due after delay, then repeat milliseconds after each actual run.
   			RunnableTimerTaskImpl task = new RunnableTimerTaskImpl(runnable, delay, repeat);
			repeatingEvents.add(task);
			runnables.add(task);
			updateNextAlarm();
		}
	}

	/**
	 * Scratch lists reused on each pass; only touched while holding lock.
	 */
	List<RunnableTimerTaskImpl> tasks = new ArrayList<RunnableTimerTaskImpl>();
	List<RunnableTimerTaskImpl> tasksToRemove = new ArrayList<RunnableTimerTaskImpl>();
	public void run(final Intent intent)
	{
		// Keeps the CPU awake until the worker thread finishes; it is released in the finally
		// block.
		final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Carbon Diem Engine");
		wakeLock.acquire();
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (lock)
				{
					try
					{
						tasks.clear();
    					// Takes a snapshot, because a running task may schedule or cancel tasks
    					// and change runnables.
    					tasks.addAll(runnables);
						tasksToRemove.clear();
						for (RunnableTimerTaskImpl task: tasks)
	    				{
    						try
    						{
    							// For example, a task created at time 1000 with delay 500 runs on
    							// the first pass at or after 1500.
    							if (System.currentTimeMillis() >= task.scheduledExecutionTime())
    							{
    								// The task is marked before it runs, so a one-shot task is
    								// still removed if it throws.
    								if (!task.repeats())
    									tasksToRemove.add(task);
    								task.run();
    							}
    						}
    						catch (Exception e)
    						{
    							// A failing task is logged, and the rest of the pass goes on.
    							Log.e("AndroidEngineService", "Task failed: " + task, e);
    						}
	    				}
						runnables.removeAll(tasksToRemove);
						updateNextAlarm();
					}
					finally
					{
						wakeLock.release();
					}
				}
			}
		});
		thread.start();		
	}


	private void cancelled(RunnableTimerTaskImpl runnableTimerTask)
	{
		synchronized (lock)
		{
			// Removing a task that is already absent has no effect.
			repeatingEvents.remove(runnableTimerTask);
			runnables.remove(runnableTimerTask);
			updateNextAlarm();
		}
	}

	private void updateNextAlarm()
	{
		// With no tasks this stays Long.MAX_VALUE, so the alarm is moved to that far-off time.
		long nextExecutionTime = Long.MAX_VALUE;
		for (RunnableTimerTaskImpl task: runnables)
			nextExecutionTime = Math.min(nextExecutionTime, task.scheduledExecutionTime());
		if (nextExecutionTime != this.nextExecutionTime)
		{
			this.nextExecutionTime = nextExecutionTime;
			alarmManager.set(AlarmManager.RTC_WAKEUP, nextExecutionTime, pendingIntent);
		}
	}
	
	private class RunnableTimerTaskImpl extends AbstractRunnableTimerTask
	{
		private long lastExecutionTime;
		private long nextExecutionDelay;
		private final long period;
		public RunnableTimerTaskImpl(Runnable delegate, long delay)
		{
			// A period of -1 marks a one-shot task; see repeats.
			this(delegate, delay, -1);
		}

		public RunnableTimerTaskImpl(Runnable delegate, long delay, long period)
		{
			super(delegate);
			this.lastExecutionTime = System.currentTimeMillis();
			this.nextExecutionDelay = delay;
			this.period = period;
		}

		@Override
		public boolean cancel()
		{
			cancelled(this);
			return super.cancel();
		}
		
		
		@Override
		public void run()
		{
			lastExecutionTime = System.currentTimeMillis();
			// After the first run the delay becomes the period. With delay 5000 and period 60000,
			// the first run is due at creation plus 5000, and each later run 60000 after the
			// previous one started.
			nextExecutionDelay = period;
			super.run();
		}
		
		public boolean repeats()
		{
			return period != -1;
		}

		@Override
		public long scheduledExecutionTime()
		{
			return lastExecutionTime + nextExecutionDelay;
		}

		@Override
		public String toString()
		{
			// Appends the whole seconds left until the task is due; integer division truncates
			// toward zero.
			return this.getDelegate().getClass()+" "+scheduledExecutionTime()+"("+((scheduledExecutionTime()-System.currentTimeMillis()) / 1000);
		}
	}

	@Override
	public long getNextExecutionTime(Runnable runnable)
	{
		synchronized (lock)
		{
			// Compares by identity and looks only at repeating tasks, so a one-shot task gives -1
			// as well.
			for (RunnableTimerTask timerTask: repeatingEvents)
				if (timerTask.getDelegate() == runnable)
					return timerTask.scheduledExecutionTime();
			return -1;
		}
	}
}
