package uk.co.belvinia.engine2.util;

import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.logging.Logger;

/**
 * Class to manage state in the application.  Calls the 
 * methods on the supplied state as dictated by the
 * activation of the said state.
 * 
 *
 */
public class StateManager
{
   private static Logger log = Injector.requireStatic(Logger.class);
   
   /**
    * Starting state whose methods do nothing, so the first change has something to deactivate.
    */
   public static State NULL_STATE = new State()
   {
      public void activate()
      {
      }

      public void deactivate()
      {
      }

      public void run()
      {
      }

      public String getName()
      {
         return "Null";
      }
   };
   
   private State _currentState = NULL_STATE;
   
   /**
    * The old state is always deactivated before the new one becomes current and is activated.
    */
   public void changeState(State newState)
   {
      log.debug("Changing state to "+newState.getName());
      _currentState.deactivate();
      _currentState = newState;
      _currentState.activate();
   }
   
   /**
    * Deactivates the current state but leaves it current.
    */
   public void shutdown()
   {
      _currentState.deactivate();
   }
   
   public void run()
   {
      _currentState.run();
   }

   public State getCurrentState()
   {
      return _currentState;
   }
}
