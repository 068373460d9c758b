/*
 * Builds travel positions from raw timed samples, either from one sample or by averaging a batch,
 * and stamps each with the rail-track check from Geodata, the current locked travel method and the
 * device battery level. The locked method is mutable state shared by every call:
 * setLockedTravelMethod changes it and fires an event, and each later create copies the value it
 * holds at that moment. Configuration supplies the accuracy limit and the minimum batch size.
 */
package uk.co.belvinia.engine2.position.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.belvinia.engine2.Configuration;
import uk.co.belvinia.engine2.device.Device;
import uk.co.belvinia.engine2.events.EngineEvents;
import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.position.Geodata;
import uk.co.belvinia.engine2.position.LatLng;
import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.TemporalPosition;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.position.TravelPositionFactory;
import uk.co.belvinia.engine2.preferences.PreferencesService;
import uk.co.belvinia.engine2.travel.TravelMethod;

public class TravelPositionFactoryImpl implements TravelPositionFactory
{
	private final PreferencesService _preferences;
	/**
	 * Stays Unknown until setLockedTravelMethod first accepts a value.
	 */
	private TravelMethod _lockedTravelMethod = TravelMethod.Unknown;
	private final Geodata _geodata;
	private final Configuration _configuration;
	private final EngineEvents _engineEvents;
	private final Device _device;
	/**
	 * Device time of the last accepted lock, used for the three-minute bicycle hold; it is zero
	 * before any lock.
	 */
	private long _timeOfLock;

	public TravelPositionFactoryImpl(Geodata geodata, Configuration configuration, EngineEvents engineEvents, Device device, PreferencesService preferences)
	{
		_geodata = geodata;
		_configuration = configuration;
		_engineEvents = engineEvents;
		_device = device;
		_preferences = preferences;
	}

	/**
	 * Resolves every dependency through require when the provider is asked for an instance.
	 */
	public static Provider<TravelPositionFactoryImpl> factory()
	{
		return new AbstractProvider<TravelPositionFactoryImpl>() {
			@Override
			public TravelPositionFactoryImpl get() throws Exception
			{
				Geodata geodata = require(Geodata.class);
				Configuration configuration = require(Configuration.class);
				EngineEvents engineEvents = require(EngineEvents.class);
				PreferencesService preferences = require(PreferencesService.class);
				return new TravelPositionFactoryImpl(geodata,configuration, engineEvents, require(Device.class), preferences);
			}
		} ;
	}

	@Override
	public TravelPosition create(List<TemporalPosition> positions)
	{
		return createFromList(positions);
	}

	private TravelPosition createFromList(List<TemporalPosition> positions)
	{
		// Averages the usable positions; returns null when the set cannot be averaged.

        long timeInMs = 0;
		float speed = 0;
		float accuracy = 0;
		double lat = 0;
		double lng = 0;
        LocationMethod method = LocationMethod.Gps;

        List<TemporalPosition> usedPositions = new ArrayList<TemporalPosition>();
        // With an empty list the method stays Gps, so the sample-size check decides and the result
        // is null whenever that minimum is above zero.
        for(TemporalPosition current: positions)
        {
            if(current.getLocationMethod() != LocationMethod.Gps && current.getLocationMethod() != LocationMethod.Cell)
            {
                //Any position that is neither gps nor cell rejects the whole set.
                return null;
            }
            if(current.getLocationMethod() == LocationMethod.Gps)
            {
                //Gps positions that are too inaccurate are skipped.
                if(current.getAccuracy() > _configuration.getMinPositionAccuracy())
                {
                    // A skipped gps sample adds nothing to the sums, the speed, the accuracy or
                    // positionCount.
                    continue;
                }
            }
			// Speed is the largest seen, not an average, and a NaN speed counts as 0.
			speed = Math.max(speed, Float.isNaN(current.getSpeed()) ? 0 : current.getSpeed());

            timeInMs += current.getTimestamp();

            LatLng coordinates = current.latLng();
            lat += coordinates.lat;
            lng += coordinates.lng;
            // Accuracy keeps the worst (largest) value, so one poor sample sets the accuracy of
            // the whole result.
            accuracy = Math.max(accuracy, current.getAccuracy());
            if(current.getLocationMethod() == LocationMethod.Cell)
            {
                // A single cell sample marks the whole averaged result as Cell and lifts the
                // sample-size rule.
                method = LocationMethod.Cell;
            }
            usedPositions.add(current);
        }

        int positionCount = usedPositions.size();
        if(method == LocationMethod.Gps)
        {
            //Only a pure gps set has to reach the minimum sample size
            //Don't require the sample size of a cell position
           if(positionCount < _configuration.getMinValidSampleSize())
            {
                return null;
            }
        }
        // Plain means of the used samples, for example timestamps 1000 and 2000 give 1500, and
        // latitudes 51.0 and 51.2 give 51.1.
        timeInMs /= positionCount;
        lng /= positionCount;
        lat /= positionCount;


        // All or none, for example with 3 used samples a count of 1 returns null, 0 gives an
        // off-track result and 3 an on-track one.
        int numberOnTrack = _geodata.numberOnRailTrack(usedPositions);
        if( numberOnTrack > 0 && numberOnTrack < positionCount )
        {
            // If some points on some not then discard
            return null;
        }

        return new TravelPositionImpl(lat,lng,timeInMs, speed, accuracy, numberOnTrack == positionCount,_lockedTravelMethod, method, _device.getBatteryLevel());
	}

	@Override
	public TravelMethod getLockedTravelMethod()
	{
		return _lockedTravelMethod;
	}

	@Override
	public void setLockedTravelMethod(TravelMethod travelMethod)
	{
		//A bicycle lock can only be replaced by another method once 3 minutes have passed
		if(travelMethod != TravelMethod.Bicycle && _lockedTravelMethod == TravelMethod.Bicycle && _device.getTime() < _timeOfLock + TimeUnit.MINUTES.toMillis(3))
		{
			//Do nothing
		}
        else {
            // A bicycle lock set at time 0 ignores a Walking request at 120000 ms because that is
            // before 180000, and accepts it from 180000; setting Bicycle again is always accepted,
            // restarts the timer and fires the event.
            _timeOfLock = _device.getTime();
            _lockedTravelMethod = travelMethod;
            _engineEvents.fireEvent("setTravelMethod",travelMethod);
        }
	}

	@Override
	public TravelPosition create(TemporalPosition temporalPosition)
	{
		// The single-sample path checks accuracy for every location method and has no sample-size
		// rule, so a lone cell sample passes if accurate enough.
		if(temporalPosition.getAccuracy() > _configuration.getMinPositionAccuracy())
		{
			return null;
		}

		float speed = 0;
		if(!Float.isNaN(temporalPosition.getSpeed()))
		{
			speed = temporalPosition.getSpeed();
		}
		long timeInMs = temporalPosition.getTimestamp();
		LatLng coordinates = temporalPosition.latLng();
		double lat = coordinates.lat;
		double lng = coordinates.lng;
		float accuracy = temporalPosition.getAccuracy();
		List<TemporalPosition> positions = new ArrayList<TemporalPosition>();
		positions.add(temporalPosition);
        // On track only when Geodata counts this one sample.
        boolean isOnRailTrack = _geodata.numberOnRailTrack(positions) == 1;
        return new TravelPositionImpl(lat,lng,timeInMs, speed, accuracy, isOnRailTrack,_lockedTravelMethod, temporalPosition.getLocationMethod(), _device.getBatteryLevel());
	}
}
