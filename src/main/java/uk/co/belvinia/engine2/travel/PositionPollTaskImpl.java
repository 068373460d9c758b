/*
 * Samples positions periodically through a state machine that a RunnableTimer runs. Each run first
 * checks power and battery, then lets the StateManager run the current State. Polling gathers new,
 * accurate enough fixes from the PositionProvider. Calculating turns them into a TravelPosition
 * for the recent buffer. Waiting stops the provider for a set period, waiting-for-movement watches
 * the MovementDetector (resting in a paused state when idle), and a short pause leads back to
 * polling. The states share _timeout, _positions and _waitStateExitTime, and pauseUntil
 * reschedules this task on the timer.
 */
package uk.co.belvinia.engine2.travel;

import java.util.ArrayList;
import java.util.List;

import uk.co.belvinia.engine2.AbstractEngine;
import uk.co.belvinia.engine2.Configuration;
import uk.co.belvinia.engine2.device.Device;
import uk.co.belvinia.engine2.gpslogger.GpsLogStore;
import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.logging.Logger;
import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TemporalPosition;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.position.TravelPositionFactory;
import uk.co.belvinia.engine2.position.impl.TravelPositionImpl;
import uk.co.belvinia.engine2.preferences.PreferencesService;
import uk.co.belvinia.engine2.statistics.Statistics;
import uk.co.belvinia.engine2.util.AbstractState;
import uk.co.belvinia.engine2.util.Conversion;
import uk.co.belvinia.engine2.util.RunnableTimer;
import uk.co.belvinia.engine2.util.State;
import uk.co.belvinia.engine2.util.StateManager;

public class PositionPollTaskImpl implements PositionPollTask 
{
  /**
   * Logs any Throwable caught in run, after which run returns normally.
   */
  private static final Logger log = Injector.requireStatic(Logger.class);

  /**
   * Samples for the current poll: filled by the polling state, read by the calculating state, and
   * cleared when polling activates, when calculating deactivates and when a poll fails or
   * restarts.
   */
  private List<TemporalPosition> _positions = new ArrayList<TemporalPosition>();

  /**
   * Shared deadline in device milliseconds (configured seconds times 1000 added to the device
   * time), reset by most states on activation and returned by getNextExecutionTime.
   */
  private long _timeout = 0;
  private long _lastActivationCheck;
  /**
   * Device time when the waiting state last exited; waiting-for-movement measures its overall
   * timeout from here, and it is always set first because that state is reached only through the
   * waiting state.
   */
  private long _waitStateExitTime;
  
  State _waitingState = new AbstractState()
  {
    @Override
    public void activate() 
    {
      // The provider stays off for the whole wait.
      _positionProvider.stop();
      
      // When the locked travel method is Bicycle the cycling wait period applies. For example, a
      // 60 s period puts _timeout 60000 ms ahead.
      if (_travelPositionFactory.getLockedTravelMethod() == TravelMethod.Bicycle)
      {
        _timeout = _device.getTime() + (_configuration.getCyclingPollWaitPeriod() * 1000);
      }
      else
      {
        _timeout = _device.getTime() + (_configuration.getPollWaitPeriod() * 1000);
      }
      
      // Runs every second so a low battery can still be detected.
      pauseUntil(_timeout);
    }

    @Override
    public void deactivate() 
    {
      // Clears movement seen earlier so that only movement after the wait counts, then stamps the
      // exit time that bounds the movement wait.
      _movementDetector.reset();
      _waitStateExitTime = _device.getTime();
    }

    @Override
    public void run() 
    {
      // Strictly after the deadline, so the switch happens on the first timer tick past _timeout.
      if (_device.getTime() > _timeout)
        _stateManager.changeState(_waitingForMovementState);
    }

    @Override
    public String getName()
    {
      return "Paused";
    }
  };

  State _waitingForMovementState = new AbstractState()
  {
    // The deadline is twice the detector's delay from first movement, so a 5 s delay gives now
    // plus 10000 ms. No pauseUntil call is made, so the timer keeps the period set by the previous
    // state.
    @Override
    public void activate() 
    {
      // _timeout can be used to time out and enter the paused state
      _timeout = _device.getTime() + (_configuration.getMovementDetectorSecondsOfDelayFromFirstMovement() * 2 * 1000);
      _movementDetector.start();
    }

    @Override
    public void run() 
    {
      // Movement wins over both timeouts. The bail-out counts from _waitStateExitTime, which
      // paused round trips leave unchanged. With a 600 s movement timeout, the first run inside a
      // fresh window that falls 600 s after the wait ended goes to polling.
      if (_movementDetector.hasMoved())
      {
        _stateManager.changeState(_waitingBeforePolling);
      }
      else if (_device.getTime() > _timeout)
      {
        // Remain in a low power state, where GPS is off and we're unlikely to be burning lots of battery.
        _stateManager.changeState(_pausedWaitingForMovementState);
      }
      // Bail out if waiting for movement for too long.
      else if (_device.getTime() > _waitStateExitTime + (_configuration.getMovementDetectorTimeout() * 1000))
      {
        _stateManager.changeState(_waitingBeforePolling);
      }
    }

    @Override
    public void deactivate() 
    {
      // Called on every exit, including the move to the paused state; the detector is started
      // again when this state is re-entered.
      _movementDetector.stop();
    }

    @Override
    public String getName()
    {
      return "Waiting for movement";
    }
  };
  
  State _pausedWaitingForMovementState = new AbstractState()
  {
    @Override
    public void activate() 
    {
      // Pause for the poll wait period then return to waiting for movement.
      _timeout = _device.getTime() + (_configuration.getPollWaitPeriod() * 1000);
      // Nothing is scheduled for the movement detector here; it is stopped until
      // waiting-for-movement activates again.
      pauseUntil(_timeout);
    }

    @Override
    public void run() 
    {
      if (_device.getTime() > _timeout)
        _stateManager.changeState(_waitingForMovementState);
    }

    @Override
    public String getName()
    {
      return "PausedWaitingForMovement";
    }
  };

  State _waitingBeforePolling = new AbstractState()
  {
    @Override
    public void activate() 
    {
      // This state gives the movement detector a chance to register further movement.
      // After a certain period we will then poll.
      
      _timeout = _device.getTime() + (_configuration.getPauseBeforePoll() * 1000);
      pauseUntil(_timeout);
    }

    @Override
    public void run() 
    {
      // Once the pause ends, polling starts even if no further movement was registered.
      if (_device.getTime() > _timeout)
        _stateManager.changeState(_pollingState);
    }

    @Override
    public String getName()
    {
      return "Paused before poll";
    }
   };

  State _pollingState = new AbstractState()
  {
    // Positions stamped at or before this time count as stale.
    private long _pollStartTime = 0;
    // The last new position seen, whether or not it was accepted, so a repeated rejected reading
    // is not examined again.
    private Position _lastPosition;
    // Set at activation and kept for the whole poll; it chooses the provider window, the sample
    // timeout and the power-loss check.
    private boolean _usingExternalPower;
    
    @Override
    public void activate() 
    {
      // Empties any samples left over before the new poll counts and starts.
      _positions.clear();

      _statistics.incrementGpsPolls();

      resetPollStartTime();

      // The provider's current position is compared with DEFAULT_POSITION by reference. On
      // external power, with any fix already produced, the provider gets a five-minute window
      // instead of the configured GPS timeout.
      if (_device.usingExternalPower() && _positionProvider.getPosition() != PositionProvider.DEFAULT_POSITION)
      {
        _usingExternalPower = true;
        _positionProvider.start(Conversion.minutesToSeconds(5));
      }
      else
      {
        _usingExternalPower = false;
        _positionProvider.start(_configuration.getGpsTimeout());
      }
      resetPollFinishTime();
    }

    @Override
    public void run() 
    {
      if (pollTimedOut())
      {
        // With no samples at all, a failure record at 0,0 carrying the current time and battery
        // level goes into the buffer, and the task waits.
        if(_positions.size() == 0)
        {
          // No records: record a 0,0 failure position so we know where polling failed.
          _recentTravelPositionBuffer.add(new TravelPositionImpl(0, 0, _device.getTime(), 0, 0,
              false, TravelMethod.Unknown, LocationMethod.Fail, _device.getBatteryLevel()));
          _stateManager.changeState(_waitingState);
          _positions.clear();
        }
        // Poll failed to get enough data: restart the sample collection.
        else if (_positions.size() < _configuration.getMinPollSampleSize()
            && _positions.get(_positions.size()-1).getAccuracy() <= _configuration.getMinPositionAccuracy())
        {
          // Accepted samples here are non-Cell fixes within accuracy (Cell fixes go straight to
          // calculating), so a timeout with too few of them starts over. The start time moves to
          // now, which makes the old samples stale, and a new window opens; a later timeout with
          // no new samples records the failure above.
          resetPollStartTime();
          resetPollFinishTime();
          _positions.clear();
        }
      }
      else
      {
        TemporalPosition position = _positionProvider.getPosition();

        if (isNewPosition(position))
        {
          _lastPosition = position;
          
          // Cell fixes are accepted at any accuracy. Other fixes are rejected when their accuracy
          // value exceeds the configured minimum.
          if (position.getLocationMethod() != LocationMethod.Cell && position.getAccuracy() > _configuration.getMinPositionAccuracy())
          {
            // Accuracy too low; keep waiting/polling
          }
          else
          {
            // Each accepted sample extends the window, so the timeout measures the gap since the
            // last good sample. With a 30 s sample timeout and a minimum of 3, three fixes each
            // within 30 s of the one before reach calculating.
            resetPollFinishTime();
            _positions.add(position);
  
            // If not using GPS go straight to calculating; otherwise process after getting enough samples.
            if (position.getLocationMethod() == LocationMethod.Cell || _positions.size() >= _configuration.getMinPollSampleSize())
            {
              _stateManager.changeState(_calculatingState);
            }
          }
        }
      }
    }

    private boolean pollTimedOut()
    {
      // Times out when a poll begun on external power loses it, or when the deadline is reached;
      // unlike the strict checks in the other states, reaching it exactly counts.
      return (_usingExternalPower && !_device.usingExternalPower()) || (_device.getTime() >= _timeout);
    }

    private boolean isNewPosition(TemporalPosition position) 
    {
      // A position is new when it is stamped after the poll start, is not already collected (by
      // equals) and is not the last position seen, so a provider that returns the same fix on
      // every run is counted once.
      return position.getTimestamp() > _pollStartTime && !_positions.contains(position) && !position.equals(_lastPosition);
    }

    private void resetPollFinishTime() 
    {
      // Follows the window the provider was started with, not the power state of the moment.
      if (_usingExternalPower)
      {
        // Five minutes is 300 s, so the deadline is 300000 ms ahead.
        _timeout = _device.getTime() + (Conversion.minutesToSeconds(5)*1000);
      }
      else
      {
        _timeout = _device.getTime() + (_configuration.getSampleTimeout() * 1000);
      }
    }

    private void resetPollStartTime() 
    {
      _pollStartTime = _device.getTime();
    }

    @Override
    public void deactivate() 
    {
    }

    @Override
    public String getName()
    {
      return "Polling";
    }
  };
  
  State _calculatingState = new AbstractState()
  {
    @Override
    public void run() 
    {
      // A null result sends the task back to polling, whose activate clears the samples and counts
      // another GPS poll.
      TravelPosition travelPosition = _travelPositionFactory.create(_positions);
      
      if (travelPosition == null)
      {
        _stateManager.changeState(_pollingState);
        return;
      }
      
      _recentTravelPositionBuffer.add(travelPosition);
      _stateManager.changeState(_waitingState);
    }

    @Override
    public void deactivate() 
    {
      // Clearing on exit means either next state starts with no samples.
      _positions.clear();
    }

    @Override
    public String getName()
    {
      return "Calculating";
    }
  };

  State _deactivated = new AbstractState()
  {
    @Override
    public void run() 
    {
      // Each run stops the provider again and pushes the next run 600000 ms out; the battery check
      // in run leaves this state once external power returns or the battery is no longer low.
      _positionProvider.stop();
      
      long nextExecutionTime = _device.getTime() + (1000*60*10); // 10 minutes
      pauseUntil(nextExecutionTime);
    }

    @Override
    public void deactivate() 
    {
    }

    @Override
    public String getName()
    {
      return "Deactivated";
    }
  };

  private final Statistics _statistics;
  private final Configuration _configuration;
  private MovementDetector _movementDetector;
  private final TravelPositionFactory _travelPositionFactory;
  private final PositionProvider _positionProvider;
  private final RecentTravelPositionBuffer _recentTravelPositionBuffer;
  private final Device _device;
  private GpsLogStore _gpsLogStore;
  private final PreferencesService _preferences;
  private final RunnableTimer _runnableTimer;

  /**
   * Created in the constructor; run treats StateManager.NULL_STATE as the first execution and
   * starts polling from it.
   */
  private StateManager _stateManager;
  
  /**
   * Builds the task through the injector, requiring each dependency by class in constructor order.
   */
  public static Provider<PositionPollTaskImpl> factory()
  {
    return new AbstractProvider<PositionPollTaskImpl>() {
      @Override
      public PositionPollTaskImpl get() throws Exception 
      {
        return new PositionPollTaskImpl(require(Statistics.class), require(Configuration.class), require(TravelPositionFactory.class), 
            require(PositionProvider.class), require(RecentTravelPositionBuffer.class), require(MovementDetector.class), 
            require(Device.class), require(GpsLogStore.class), require(PreferencesService.class), require(RunnableTimer.class));
      }
    };
  }
  
  public PositionPollTaskImpl(Statistics statistics, Configuration configuration, 
			TravelPositionFactory travelPositionFactory,
			PositionProvider positionProvider,
			RecentTravelPositionBuffer recentTravelPositionBuffer,
      MovementDetector movementDetector,
      Device device,
      GpsLogStore gpsLogStore,
      PreferencesService preferences,
      RunnableTimer runnableTimer) 
  {
    _statistics = statistics;
    _configuration = configuration;
    _movementDetector = movementDetector;
    _travelPositionFactory = travelPositionFactory;
    _positionProvider = positionProvider;
    _recentTravelPositionBuffer = recentTravelPositionBuffer;
    _device = device;
    _gpsLogStore = gpsLogStore;
    _preferences = preferences;
    _runnableTimer = runnableTimer;
    
    _stateManager = new StateManager(); 
  }
  
  @Override
  public long getNextExecutionTime() 
  {
    // The deadline last set by a state. The deactivated state reschedules without updating it, so
    // it can lag the real next run.
    return _timeout;
  }

  @Override
  public StateManager getStateManager() 
  {
    return _stateManager;
  }

  private void pauseUntil(long nextExecutionTime)
  {
    // A deadline already passed gives a zero delay. Cancelling first replaces this task's earlier
    // schedule, and runs then repeat at AbstractEngine.ONE_SECOND intervals.
    long pause = nextExecutionTime - _device.getTime();
    _runnableTimer.cancel(this);
    _runnableTimer.schedule(this, Math.max(pause, 0), AbstractEngine.ONE_SECOND);
  }

  @Override
  public void run() 
  {
    try
    {
      // A low battery on battery power forces the deactivated state; changeState is called only
      // when the task is not already deactivated.
      if (!_device.usingExternalPower() && _device.batteryLow())
      {
	      if (_stateManager.getCurrentState() != _deactivated)
	          _stateManager.changeState(_deactivated);
      }
      else
      {
		    // If this is the first execution, kick the state manager into action
		    if (_stateManager.getCurrentState() == StateManager.NULL_STATE)
		      _stateManager.changeState(_pollingState);
		
		    // If we've been suspended, now we can get back to work
		    if (_stateManager.getCurrentState() == _deactivated)
		    {
	        // Recovery resumes at the waiting state, not polling, so one full wait period passes
	        // before the next poll.
	        _stateManager.changeState(_waitingState);
		    }
      }
  
      _stateManager.run();
    }
    catch (Throwable e)
    {
      // Catching Throwable keeps any failure inside this run from propagating out of it.
      log.error("Position poll error", e);
    }
  }

  /**
   * Jumps to the waiting state from any state, deactivated included; the next run moves back to
   * deactivated if the battery is still low on battery power.
   */
  @Override
  public void reset() 
  {
    // Bail out of any state and go back to the paused state.
    _stateManager.changeState(_waitingState);
  }
}
