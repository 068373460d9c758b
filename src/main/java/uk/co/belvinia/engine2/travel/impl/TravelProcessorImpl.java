package uk.co.belvinia.engine2.travel.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.position.Geodata;
import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.TransportNodeType;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.routeplanner.Route;
import uk.co.belvinia.engine2.routeplanner.RoutePlanner;
import uk.co.belvinia.engine2.statistics.Statistics;
import uk.co.belvinia.engine2.travel.RecentTravelPositionBuffer;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelProcessor;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.engine2.util.Conversion;

/**
 * Picks, from the recent position buffer, the positions that start or end a travel segment, routes
 * each segment and hands it to the travel store.
 */
public class TravelProcessorImpl implements TravelProcessor {
	/**
	 * Both durations are in milliseconds, matching the position timestamps they are compared with.
	 */
	private static final int FIVE_MINUTES = 1000 * 60 * 5;
	private static final int TWENTY_MINUTES = 1000 * 60 * 20;

	private final Geodata _geodata;
	private final Statistics _statistics;
	private RoutePlanner _routePlanner;
	private RecentTravelPositionBuffer _buffer;
	private TravelStore _travelStore;

	public static Provider<TravelProcessor> factory() {
		return new AbstractProvider<TravelProcessor>() {
			@Override
			public TravelProcessor get() throws Exception {
				Statistics statistics = require(Statistics.class);
				Geodata geodata = require(Geodata.class);
				RoutePlanner routePlanner = require(RoutePlanner.class);
				RecentTravelPositionBuffer recentTravelBuffer = require(RecentTravelPositionBuffer.class);
				TravelStore travelStore = require(TravelStore.class);
				return new TravelProcessorImpl(statistics, geodata, routePlanner, recentTravelBuffer, travelStore);
			}
		};
	}

	public TravelProcessorImpl(Statistics statistics, Geodata geodata, RoutePlanner routePlanner, RecentTravelPositionBuffer recentTravelBuffer, TravelStore travelStore) {
		_geodata = geodata;
		_statistics = statistics;
		_routePlanner = routePlanner;
		_buffer = recentTravelBuffer;
		_travelStore = travelStore;
	}

	public void run() {
		// Fewer than three buffered positions leave too little to form a segment, so the buffer is
		// left untouched until more arrive.
		if(_buffer.size() < 3) return;
		HashSet<TravelPosition> positionsToProcess = new HashSet<TravelPosition>();
		
		RecentTravelPositionBuffer.Filter cellFilter = RecentTravelPositionBuffer.Filter.newBuilder().locationMethod(LocationMethod.Cell).build();
		RecentTravelPositionBuffer.Filter gpsFilter =  RecentTravelPositionBuffer.Filter.newBuilder().locationMethod(LocationMethod.Gps).build();
		// This filter reads the live set, so later searches see positions added after the filter
		// was built.
		RecentTravelPositionBuffer.Filter positionsToProcessFilter = RecentTravelPositionBuffer.Filter.newBuilder().inCollection(positionsToProcess).build();
		RecentTravelPositionBuffer.Filter cellAndGps = RecentTravelPositionBuffer.Filter.newBuilder().locationMethod(LocationMethod.Cell, LocationMethod.Gps).build();
		RecentTravelPositionBuffer.Filter all = RecentTravelPositionBuffer.Filter.newBuilder().build();
		
		//process the first position (cell or gps)
		positionsToProcess.add(_buffer.first(cellAndGps));

		//For each cell position search for previous gps position or earliest position in the current buffer
		//and snap to it; stop at the first cell position that cannot be snapped
		for(TravelPosition position = _buffer.first(cellFilter);  position != null; position = _buffer.searchNext(position, cellFilter)) {
			// Each cell position is snapped to the nearest earlier GPS fix; snapping changes its
			// lat lng, which the static-phone check below then compares.
			TravelPosition previousPosition = _buffer.searchPrevious(position, gpsFilter);
			if(previousPosition == null) {
				//no previous GPS position, fall back to the earliest cell or gps position
				previousPosition = _buffer.first(cellAndGps);
			}
			
			if(previousPosition != null) {
				boolean snapped = snapPosition(positionsToProcess, position, previousPosition);
				if(!snapped) {
					break;
				}
			}
		}
		
		//accurate cell positions are always processed; a poor one only when the following
		//cell positions keep the same lat lng for more than ten minutes (phone is static)
		for(TravelPosition position = _buffer.first(cellFilter);  position != null; position = _buffer.searchNext(position, cellFilter)) {
			// Accuracy above 25 counts as poor here. A poor cell position held at one lat lng for,
			// say, 11 minutes is kept; one held for 9 minutes is dropped.
			if(position.getAccuracy() > 25) {
				List<TravelPosition> positions = new ArrayList<TravelPosition>(); 
				boolean shouldAddPositions = false;
				
				TravelPosition nextPosition = _buffer.next(position, cellFilter);
				while(nextPosition != null && nextPosition.latLng().equals(position.latLng())) {
					positions.add(nextPosition);
					if(Conversion.millisecondsToMinutes(nextPosition.getTimestamp() - position.getTimestamp()) > 10) {
						shouldAddPositions = true;
					}
					nextPosition = _buffer.next(nextPosition, cellFilter);
				}
				
				if(shouldAddPositions) {
					addPosition(positionsToProcess, position);
				}
			} else {
				positionsToProcess.add(position);
			}
		}
		
		//split around jumps of over 100 miles that start near an airport
		for(TravelPosition position = _buffer.first(cellAndGps);  position != null; position = _buffer.searchNext(position, cellAndGps)) {
			TravelPosition nextPosition = _buffer.next(position, cellAndGps);
			// 100 miles is about 160934 metres; the airport search radius of 5000 is passed in the
			// same units as the distance.
			if(nextPosition != null && position.distanceTo(nextPosition) > Conversion.milesToMetres(100)) {
				if(_geodata.getTransportNodes(position, 5000, TransportNodeType.Airport).size() > 0) {
					addPosition(positionsToProcess, position);
					addPosition(positionsToProcess, nextPosition);
				}
			}
		}
		
		//For each gps position:
		//not on a rail track or already locked: process it
		//on a rail track and slow: process it if it's near a transport node
		//on a rail track otherwise: lock the previous processed position to rail
		for(TravelPosition position = _buffer.first(gpsFilter);  position != null; position = _buffer.searchNext(position, gpsFilter)) {
			// A position already locked to a travel method is always processed, even on a rail
			// track.
			if(position.isOnRailTrack() && position.getLockedTravelMethod() == TravelMethod.Unknown) {
				// Negative speed is excluded, so a position with no measured speed is not treated
				// as slow and goes to the rail lock branch.
				if(position.getSpeed() < Conversion.mphToMetersPerSecond(10) && position.getSpeed() >= 0) {
					//quite slow but return a sub segment if it's near a transport node
					if(_geodata.getTransportNodes(position, 300).size() > 0) {
						addPosition(positionsToProcess, position);	
					}
				} else {
					//Get previous position marked for processing and update it's locked travel method
					TravelPosition previousToProcess = _buffer.searchPrevious(position, positionsToProcessFilter);
					// Only the previously selected position is locked to rail; this position
					// itself is not added, so the rail run merges into that segment.
					if(previousToProcess != null) {
						previousToProcess.setLockedTravelMethod(TravelMethod.Rail);
					}
				}
			} else {
				addPosition(positionsToProcess, position);
			}
		}

		//for positions not selected for processing, if the previous selected position has a locked travel method
		//then raise its locked travel method speed to the max speed from the previous position to this one
		for(TravelPosition position = _buffer.first(cellAndGps);  position != null; position = _buffer.searchNext(position, cellAndGps)) {
			if(!positionsToProcess.contains(position) ) {
				TravelPosition previousToProcess = _buffer.searchPrevious(position, positionsToProcessFilter);
				
				if(previousToProcess != null && previousToProcess.getLockedTravelMethod() != TravelMethod.Unknown) {
					float maxSpeed = previousToProcess.getLockedTravelMethodSpeed();
					// Not null here, because a previous selected position exists before this one.
					TravelPosition previous = _buffer.searchPrevious(position, cellAndGps);
					// Keeps the highest speed seen across all unselected positions that follow a
					// locked position, so the speed only ever rises.
					maxSpeed = Math.max(previous.getMaxSpeedBetween(position), maxSpeed);
					previousToProcess.setLockedTravelMethodSpeed(maxSpeed);
				}
			}
		}
		
		//travel store add
		List<TravelPosition> positions = new ArrayList<TravelPosition>();
		// Walks every position, including those that are neither cell nor GPS, so they travel with
		// the segment they fall in.
		for(TravelPosition position = _buffer.first(all);  position != null; position = _buffer.next(position, all)) {
			// A selected position closes the segment collected so far and also opens the next one,
			// so it stays in the buffer for the next run.
			if(positions.size() > 0 && positionsToProcess.contains(position)) {
				_statistics.incrementTravelProcessorExecutions();
				Route route = _routePlanner.getRoute(positions.get(0), position, positions);
				_travelStore.add(route.getTravel());
				
				//remove all the passed positions from the buffer;
				_buffer.removeAll(positions);

				positions.clear();
			}
			positions.add(position);
		}
	}
	
	/**
	 * Snaps a position onto the position before it when they are close enough.
	 * @return true if the position was snapped
	 */
	private boolean snapPosition(HashSet<TravelPosition> positionsToProcess, TravelPosition position, TravelPosition positionToSnapTo) {
		float distance = positionToSnapTo.distanceTo(position);
		long timeBetween = Math.abs(position.getTimestamp() - positionToSnapTo.getTimestamp());
		boolean result;
		
		// The distance limit scales with accuracy: an accuracy of 20 allows snapping within 30.
		if((distance < position.getAccuracy() * 1.5f) && 
			//snap if the position has no locked travel method and the position to snap to is below walking speed
			(TravelMethod.Unknown.equals(position.getLockedTravelMethod()) && positionToSnapTo.getSpeed() < TravelMethod.Walk.getMaxSpeed() 
			|| 
			//also snap bicycle positions within five minutes of a non bicycle position
			(TravelMethod.Bicycle == position.getLockedTravelMethod() && timeBetween < FIVE_MINUTES && positionToSnapTo.getLockedTravelMethod() != TravelMethod.Bicycle))) {
			
			// Snapping edits the position in place, so every holder of this object sees the new
			// lat lng.
			position.latLng().lat = positionToSnapTo.latLng().lat;
			position.latLng().lng = positionToSnapTo.latLng().lng;
			
			
			//process bicycle positions and positions more than twenty minutes apart
			if(TravelMethod.Bicycle == position.getLockedTravelMethod() || (timeBetween > TWENTY_MINUTES)) {
				positionsToProcess.add(position);
			}
			
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}

	private boolean addPosition(HashSet<TravelPosition> positionsToProcess, TravelPosition position) {
		return positionsToProcess.add(position);
	}
}
