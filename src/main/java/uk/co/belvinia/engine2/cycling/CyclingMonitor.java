/*
 * Periodic check that switches cycling off when recent readings rule it out, and does nothing
 * unless the computer reports cycling. It scans GPS positions in RecentTravelPositionBuffer that
 * are newer than the activation time for speeds above the bicycle maximum. It then looks at the
 * latest recorded travel leg for a long stationary spell. Either finding calls setCycling(false),
 * and the run does not stop early, so both checks can fire in one pass.
 */
package uk.co.belvinia.engine2.cycling;

import java.util.List;

import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.travel.RecentTravelPositionBuffer;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.engine2.util.Conversion;
import uk.co.belvinia.engine2.util.DateHelper;

public class CyclingMonitor implements Runnable {

	private final CyclingComputer _cyclingComputer;
	private final RecentTravelPositionBuffer _recentTravelBuffer;
	private final TravelStore _travelStore;

	public static Provider<CyclingMonitor> factory() {
		return new AbstractProvider<CyclingMonitor>() {
			@Override
			protected CyclingMonitor get() throws Exception {
				CyclingComputer cyclingComputer = this.require(CyclingComputer.class);
				RecentTravelPositionBuffer recentTravelBuffer = this.require(RecentTravelPositionBuffer.class);
				TravelStore travelStore = this.require(TravelStore.class);
				return new CyclingMonitor(cyclingComputer, recentTravelBuffer, travelStore);
			}
		};
	}

	public CyclingMonitor(CyclingComputer cyclingComputer, RecentTravelPositionBuffer recentTravelBuffer,
			TravelStore travelStore) {
		_cyclingComputer = cyclingComputer;
		_recentTravelBuffer = recentTravelBuffer;
		_travelStore = travelStore;
	}

	@Override
	public void run() {
		if (_cyclingComputer.isCycling()) {
			// First check the speed between each point recorded during
			// cycling.
			RecentTravelPositionBuffer.Filter filter = RecentTravelPositionBuffer.Filter.newBuilder()
					.locationMethod(LocationMethod.Gps).build();
			TravelPosition travelPosition = _recentTravelBuffer.first(filter);
			while (travelPosition != null) {
				// Positions at or before the switch-on are skipped, so speeds from before cycling
				// began cannot cancel it.
				if (_cyclingComputer.getActivationTime() < travelPosition.getTimestamp()) {
					TravelPosition nextPosition = _recentTravelBuffer.next(travelPosition, filter);
					if (nextPosition != null) {
						// Between two positions the bound applies to getMaxSpeedBetween; the last
						// position has no successor and is judged on its own reported speed.
						if (travelPosition.getMaxSpeedBetween(nextPosition) > TravelMethod.Bicycle.getMaxSpeed()) {
							_cyclingComputer.setCycling(false);
						}
					} else {
						if (travelPosition.getSpeed() > TravelMethod.Bicycle.getMaxSpeed()) {
							_cyclingComputer.setCycling(false);
						}
					}
				}
				travelPosition = _recentTravelBuffer.next(travelPosition, filter);
			}

			// Also we need to check the user is not still. If cycling but
			// stationary for more than 10 minutes, deactivate cycling.
			List<Travel> travel = _travelStore.getTravel(DateHelper.getMidnight(-1), DateHelper.getMidnight(1));
			if (travel.size() > 0) {
				Travel mostRecentTravel = travel.get(travel.size() - 1);
				boolean stationaryForOverTenMinutes;
				// Both tests are strict: getDuration()/60 of exactly 10 does not count, and the
				// activation must be over 10 minutes old, so a stationary leg left from before a
				// fresh switch-on cannot end the session at once.
				if (mostRecentTravel.getTravelMethod() == TravelMethod.Stationary
						&& mostRecentTravel.getDuration() / 60 > 10) {
					stationaryForOverTenMinutes = true;
				} else {
					stationaryForOverTenMinutes = false;
				}
				boolean activatedOverTenMinutes = Conversion.millisecondsToMinutes(System.currentTimeMillis()
						- _cyclingComputer.getActivationTime()) > 10;
				if (stationaryForOverTenMinutes && activatedOverTenMinutes) {
					_cyclingComputer.setCycling(false);
				}
			}
		}
	}
}
