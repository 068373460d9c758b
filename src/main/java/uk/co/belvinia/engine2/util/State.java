package uk.co.belvinia.engine2.util;

/**
 * Interface specifying the method signatures required of a state
 * used by the StateManager
 * 
 *
 */
public interface State
{
   /**
    * Called repeatedly while this state is current.
    */
   public abstract void run();
   public abstract void activate();
   public abstract void deactivate();
   public abstract String getName();

}
