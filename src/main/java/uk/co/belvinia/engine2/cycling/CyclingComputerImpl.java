/*
 * Tracks a cycling session on top of the travel-method lock held by TravelPositionFactory.
 * isCycling reads that lock, setCycling(true) records the switch-on time and setCycling(false)
 * clears the lock. getInfo reads today's travel legs from TravelStore and walks back from the
 * newest over bicycle legs and short stationary pauses. It turns the summed distance into calories
 * using the user's weight from PreferencesService, or a default chosen by gender. The factory
 * method builds an instance from injected services.
 */
package uk.co.belvinia.engine2.cycling;

import java.util.List;

import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.position.TravelPositionFactory;
import uk.co.belvinia.engine2.preferences.PreferencesService;
import uk.co.belvinia.engine2.preferences.User;
import uk.co.belvinia.engine2.travel.MovementDetector;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.engine2.util.DateHelper;

public class CyclingComputerImpl implements CyclingComputer {

	/**
	 * Wall-clock milliseconds of the last setCycling(true), zero until then; getInfo uses it as
	 * the latest possible session start.
	 */
	private long _activationTime;
	private final TravelPositionFactory _travelPositionFactory;
	private final TravelStore _travelStore;
	private final PreferencesService _preferences;
	private final MovementDetector _movementDetector;

	/**
	 * Provider that resolves the four collaborators through require and hands them to the
	 * constructor.
	 */
	public static Provider<CyclingComputerImpl> factory() {
		return new AbstractProvider<CyclingComputerImpl>() {
			@Override
			protected CyclingComputerImpl get() throws Exception {
				TravelPositionFactory travelPositionFactory = this.require(TravelPositionFactory.class);
				TravelStore travelStore = this.require(TravelStore.class);
				PreferencesService preferences = this.require(PreferencesService.class);
				MovementDetector movementDetector = this.require(MovementDetector.class);
				return new CyclingComputerImpl(travelPositionFactory, travelStore, preferences, movementDetector);
			}
		};
	}

	public CyclingComputerImpl(TravelPositionFactory travelPositionFactory, TravelStore travelStore,
			PreferencesService preferences, MovementDetector movementDetector) {
		_travelPositionFactory = travelPositionFactory;
		_travelStore = travelStore;
		_preferences = preferences;
		_movementDetector = movementDetector;
	}

	/**
	 * Returns the same value as getActivationTime.
	 */
	public long getTimeActivated() {
		return _activationTime;
	}

	@Override
	public boolean isCycling() {
		return _travelPositionFactory.getLockedTravelMethod() == TravelMethod.Bicycle;
	}

	@Override
	public void setCycling(boolean cycling) {
		// Passing false releases the bicycle lock, which is what isCycling reads, and leaves the
		// activation time as it was, so later checks keep comparing against the last switch-on.
		if (cycling) {
			_activationTime = System.currentTimeMillis();
		} else {
			_travelPositionFactory.setLockedTravelMethod(TravelMethod.Unknown);
		}
	}

	@Override
	public CyclingInfo getInfo() {
		float distanceTravelled = 0;
		long startTime = _activationTime;
		List<Travel> travel = _travelStore.getTravel(DateHelper.getMidnight(), DateHelper.now());
		// Newest leg first: a bicycle leg adds its distance and can pull startTime earlier, a
		// stationary leg whose getDuration()/60 is below 10 is passed over, and any other leg ends
		// the scan. E.g. oldest to newest Bicycle 2000, Stationary with duration 300 (300/60 = 5),
		// Bicycle 3000 gives 5000.
		for (int count = travel.size() - 1; count >= 0; count--) {
			Travel leg = travel.get(count);
			if (leg.getTravelMethod() == TravelMethod.Bicycle) {
				startTime = Math.min(startTime, leg.getStart().getTime());
				distanceTravelled += leg.getDistance();
			} else if (leg.getTravelMethod() == TravelMethod.Stationary && leg.getDuration() / 60 < 10) {
				/* keep going */
			} else {
				break;
			}
		}
		User user = _preferences.getUser();
		float caloriesBurned = getCalories(user, distanceTravelled);
		// Duration runs from startTime to now, not to the end of the last leg, so it includes any
		// trailing pause.
		return new CyclingInfo(System.currentTimeMillis() - startTime, distanceTravelled, caloriesBurned);
	}

	@Override
	public long getActivationTime() {
		return _activationTime;
	}

	private float getCalories(User user, float distance) {
		return getCalories(distance, this.getDefaultedWeight(user));
	}

	/**
	 * A recorded weight is used as is; otherwise Male gives 80, Female 70 and any other gender 75.
	 */
	private int getDefaultedWeight(User user) {
		int weight;
		if (user.getWeight() == null) {
			switch (user.getGender()) {
			case Male:
				weight = 80;
				break;
			case Female:
				weight = 70;
				break;
			default:
				weight = 75;
				break;
			}
		} else {
			weight = user.getWeight();
		}
		return weight;
	}

	private float getCalories(float distance, int weight) {
		// E.g. distance 5000 and weight 80 give 5 * 80 * 0.9 = 360.
		return (distance / 1000) * weight * 0.9f;
	}

	/**
	 * Inner non-static class, so code outside needs an enclosing CyclingComputerImpl to construct
	 * one; it has no setters, so each getInfo result is a fixed snapshot.
	 */
	public class CyclingInfo {

		private long _duration;
		private float _distance;
		private float _calories;

		public CyclingInfo(long duration, float distance, float calories) {
			_duration = duration;
			_distance = distance;
			_calories = calories;
		}

		public float getDistance() {
			return _distance;
		}

		public long getDuration() {
			return _duration;
		}

		public float getCalories() {
			return _calories;
		}
	}
}
