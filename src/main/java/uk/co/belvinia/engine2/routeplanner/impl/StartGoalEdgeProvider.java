/*
 * Supplies a route search with edges leaving the start position and edges reaching the goal.
 * prepare stores the start, the goal, the vehicle and the straight-line distance between start and
 * goal, and it must run before addEdges. From the start, addEdges joins nearby transport nodes and
 * airports, and reaches the goal directly when it is in range. A start locked to walking or
 * cycling may instead get a single edge straight to the goal. From other layer-0 nodes within
 * airport range, it adds a direct edge to the goal. addDirectEdge picks each edge's methods and
 * costs from distance bands, known speeds and the method that getTravelMethod derives from the
 * vehicle.
 */
package uk.co.belvinia.engine2.routeplanner.impl;

import java.util.List;

import uk.co.belvinia.engine2.graph.EdgeProvider;
import uk.co.belvinia.engine2.graph.EdgeRegistry;
import uk.co.belvinia.engine2.graph.Node;
import uk.co.belvinia.engine2.graph.impl.GraphGeodata;
import uk.co.belvinia.engine2.graph.impl.GraphGeodataEdge;
import uk.co.belvinia.engine2.graph.impl.GraphImpl;
import uk.co.belvinia.engine2.graph.impl.NodeImpl;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TemporalPosition;
import uk.co.belvinia.engine2.position.TransportNode;
import uk.co.belvinia.engine2.position.TransportNodeType;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.preferences.Vehicle;
import uk.co.belvinia.engine2.preferences.Vehicle.FuelType;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.util.Conversion;

public class StartGoalEdgeProvider implements EdgeProvider {
	/**
	 * Finds transport nodes near a position and the rail connections that leave a transport node.
	 */
	private final GraphGeodata _geodata;
	/**
	 * Search radius for ordinary transport nodes; each search also caps it at the start-to-goal
	 * distance.
	 */
	private final float _maxRadius;
	private Position _start;
	private Position _goal;
	/**
	 * Search radius for airports, and also the range within which a node gets a direct edge to the
	 * goal.
	 */
	private final float _airportsMaxRadius;
	/**
	 * Straight-line distance from start to goal, set by prepare; it bounds both transport-node
	 * searches, so no joined node lies farther away than the goal.
	 */
	private float _distance;
	/**
	 * Set by prepare and turned into the preferred method for every direct edge.
	 */
	private Vehicle vehicle;
	
	public StartGoalEdgeProvider(GraphGeodata geodata, float maxRadius, float maxAirportRadius)
	{
		_geodata = geodata;
		_maxRadius = maxRadius;
		_airportsMaxRadius = maxAirportRadius;
	}

	/**
	 * Reads _start, _goal, _distance and vehicle, so prepare must have run; _start is dereferenced
	 * at once. A node that is neither the start nor a layer-0 node within airport range of the
	 * goal gets no edges here.
	 */
	@Override
	public void addEdges(Node sourceNode, EdgeRegistry edgeRegistry) {
		Position source = sourceNode.getPosition();
		if (_start.equals(source)) {
			if (hasLockedTravelMethod(source)) {
				TravelMethod lockedTravelMethod = ((TravelPosition)source).getLockedTravelMethod();
				
				// Built in advance, but only the Foot and Bicycle shortcuts use it.
				Node goalNode = new NodeImpl((GraphImpl)sourceNode.getGraph(), _goal, (short)0);
				
				switch (lockedTravelMethod) {
				case Rail:
					addStandardEdges(sourceNode, edgeRegistry);
					break;
				// A Foot-locked start links straight to the goal only if the goal is also locked
				// to Foot: within 200 it stays Stationary at cost 0, up to 2 miles it walks, and
				// beyond that it falls back to the standard edges.
				case Foot:
					if (hasLockedTravelMethod(_goal)) {
						TravelMethod goalLockedTravelMethod = ((TravelPosition)_goal).getLockedTravelMethod();
						if (goalLockedTravelMethod == TravelMethod.Foot) {
							if (_distance <= 200)
								edgeRegistry.add(goalNode, 0, _distance, TravelMethod.Stationary);
							else if (_distance <= Conversion.milesToMetres(2))
								edgeRegistry.add(goalNode, (int)(_distance / TravelMethod.Walk.getSpeed()), _distance, TravelMethod.Walk);
							else
								addStandardEdges(sourceNode, edgeRegistry);
						}
						else 
							addStandardEdges(sourceNode, edgeRegistry);
					}
					else
						addStandardEdges(sourceNode, edgeRegistry);
					break;
				case Bicycle:
					// The direct bicycle edge needs the fastest known speed at either end to stay
					// below the bicycle's maximum; positions without speed data give 0 here.
					if (getMaxSpeed(source, _goal) < TravelMethod.Bicycle.getMaxSpeed())
						edgeRegistry.add(goalNode, Conversion.timeInSecondsAtMetresPerSecond(_distance, lockedTravelMethod.getSpeed()), _distance, lockedTravelMethod);
					else
						addStandardEdges(sourceNode, edgeRegistry);
					break;
				default:
					addStandardEdges(sourceNode, edgeRegistry);
					break;
				}
			}
			else
				addStandardEdges(sourceNode, edgeRegistry);
		}
		else if (sourceNode.getLayer() == 0 && sourceNode.getPosition().distanceTo(_goal) < _airportsMaxRadius) {
			//Direct edge to the goal from layer 0 nodes within airport range
			addDirectEdge(sourceNode, _goal, edgeRegistry);
		}
	}

	/**
	 * Used for the start whenever no locked-method shortcut applies; the direct goal edge appears
	 * only when the start lies within airport radius of the goal.
	 */
	private void addStandardEdges(Node sourceNode, EdgeRegistry edgeRegistry) {
		//Edges to transport points
		addEdgesToTransportNodes(sourceNode, edgeRegistry);
		//Check if goal can be reached from the start
		if (sourceNode.getPosition().distanceTo(_goal) < _airportsMaxRadius)
			addDirectEdge(sourceNode, _goal, edgeRegistry);
	}

	private void addEdgesToTransportNodes(Node source, EdgeRegistry edgeRegistry) {
		// Example: with _maxRadius 5000 and a goal 3000 away, only transport nodes within 3000 are
		// joined.
		List<TransportNode> transportNodes = _geodata.getTransportNodes(source.getPosition(), Math.min(_maxRadius, _distance));
		for (TransportNode node : transportNodes) {			
			addDirectEdge(source, node, edgeRegistry);
		}
		//Airports
		for (TransportNode node : _geodata.getTransportNodes(source.getPosition(), Math.min(_airportsMaxRadius, _distance), TransportNodeType.Airport)) {
			addDirectEdge(source, node, edgeRegistry);
		}
	}
	
	
	private boolean hasLockedTravelMethod(Position source) {
		// A position that is not a TravelPosition, or whose locked method is Unknown, counts as
		// unlocked.
		return source instanceof TravelPosition && ((TravelPosition)source).getLockedTravelMethod() != TravelMethod.Unknown;
	}
	
	/**
	 * Chooses edges by what is known about speed: nothing at all, closeness to a transport node,
	 * or observed speeds. Several edges with different methods can be added for the same target,
	 * leaving the choice to the search.
	 */
	private void addDirectEdge(Node sourceNode, Position target, EdgeRegistry edgeRegistry){
		Position source = sourceNode.getPosition();
		Node targetNode = new NodeImpl((GraphImpl)sourceNode.getGraph(), target, (short)0);

		float distance = source.distanceTo(target);
		TravelMethod prefferedTravelMethod = getTravelMethod(vehicle);
		
		//Distances and speeds
		float maxSpeed = getMaxSpeed(source, target);

		// maxSpeed is 0 when neither end is a TemporalPosition or no recorded speed is above 0.
		if (maxSpeed == 0) {
			//Base on distance only. Max 2 miles walks. More than that, use the default travel method
			if (distance <= 200)
				edgeRegistry.add(targetNode, 0, distance, TravelMethod.Stationary);
			else if (distance <= Conversion.milesToMetres(2))
				edgeRegistry.add(targetNode, (int)(distance / TravelMethod.Walk.getSpeed()), distance, TravelMethod.Walk);
			else {
				// Beyond 2 miles, a bicycle owner gets both a bicycle edge and a car edge, while
				// any other vehicle gets one edge with its own method.
				if (prefferedTravelMethod == TravelMethod.Bicycle){
					edgeRegistry.add(targetNode, (int)(distance / TravelMethod.Bicycle.getSpeed()), distance, TravelMethod.Bicycle);
					edgeRegistry.add(targetNode, (int)(distance / TravelMethod.Car.getSpeed()), distance, TravelMethod.Car);
				}
				else 
					edgeRegistry.add(targetNode, (int)(distance / prefferedTravelMethod.getSpeed()), distance, prefferedTravelMethod);
			}
		}
		else if (distance < 200 && source instanceof TransportNode | target instanceof TransportNode) {
			//Close to a transport node: join it without moving
			if (target instanceof TransportNode) {
				//Enter each metro and national rail layer of the target node
				List<GraphGeodataEdge> edges = _geodata.getConnectionsFromNode((TransportNode)target, TravelMethod.Metro, TravelMethod.NationalRail);
				// Each Metro or NationalRail connection leaving the target yields a zero-cost edge
				// onto that connection's layer at the target position; if there are no such
				// connections, no edge is added.
				for (GraphGeodataEdge edge : edges) {
					Node dest = new NodeImpl((GraphImpl)sourceNode.getGraph(), target, edge.getLayer());
					edgeRegistry.add(dest, 0, distance, TravelMethod.Stationary);
				}
			}
			else
				edgeRegistry.add(targetNode, 0, distance, TravelMethod.Stationary);
		}
		else {
			//Consider staying put for slow movement over short distances
			if (getMinSpeed(source, target) < TravelMethod.Stationary.getMaxSpeed() && distance < 50 || getMinSpeed(source, target) < TravelMethod.Stationary.getSpeed() && distance < 100)
				edgeRegistry.add(targetNode, 0, distance, TravelMethod.Stationary);
			
			//Consider walking, but only under 1 mile
			if (maxSpeed < TravelMethod.Walk.getMaxSpeed() && distance < Conversion.milesToMetres(1))
				edgeRegistry.add(targetNode, (int)(distance / TravelMethod.Walk.getSpeed()), distance, TravelMethod.Walk);

			//With preffered way and speeds
			if (prefferedTravelMethod == TravelMethod.Bicycle) {
				// The bicycle edge is offered only under 2 miles, at the lower of maxSpeed and the
				// bicycle speed; the car edge is attempted at any distance.
				if (distance < Conversion.milesToMetres(2))
					addEdge(edgeRegistry, targetNode, distance, Math.min(maxSpeed, TravelMethod.Bicycle.getSpeed()), TravelMethod.Bicycle);
				//Also offer the car
				addEdge(edgeRegistry, targetNode, distance, maxSpeed, TravelMethod.Car);
			}
			else 
				addEdge(edgeRegistry, targetNode, distance, maxSpeed, prefferedTravelMethod);
		}
	}

	/**
	 * Example: 3000 metres with maxSpeed 10 and a method speed of 15 costs 3000 / 15 = 200; any
	 * larger result above a day's seconds is cut to 86400.
	 */
	private void addEdge(EdgeRegistry edgeRegistry, Node targetNode, float distance, float maxSpeed, TravelMethod method) {
		if (Math.max(maxSpeed, method.getMaxSpeed()) < Conversion.minutesToSeconds(60)) {
			//Travel time at the faster of the observed and the method speed, capped at one day
			double cost = distance / Math.max(maxSpeed, method.getSpeed());
			edgeRegistry.add(targetNode, (int)Math.min(cost, Conversion.minutesToSeconds(24 * 60)), distance, method);
		}
	}

	/**
	 * Returns 0 when both ends share a latLng. Otherwise it takes the minimum of each end's speed
	 * and the speed between them, where these exist, and stays Float.MAX_VALUE if neither end is
	 * temporal.
	 */
	private float getMinSpeed(Position node1, Position node2) {
		float minSpeed = Float.MAX_VALUE;
		if (node1.latLng().equals(node2.latLng()))
			minSpeed = 0;
		else {
			if (node1 instanceof TemporalPosition)
				minSpeed = Math.min(((TemporalPosition)node1).getSpeed(), minSpeed);
			if (node2 instanceof TemporalPosition)
				minSpeed = Math.min(((TemporalPosition)node2).getSpeed(), minSpeed);
			if (node1 instanceof TemporalPosition && node2 instanceof TemporalPosition) {
				float speedBetween = ((TemporalPosition)node1).getSpeedBetween((TemporalPosition)node2);
				minSpeed = Math.min(speedBetween, minSpeed);
			}
		}
		return minSpeed;
	}
	
	/**
	 * Starts from 0 and keeps the highest known speed, capped at 100 mph in metres per second.
	 * Example: end speeds of 12 and 8 with 15 between them give 15, unless 15 exceeds the cap.
	 */
	private float getMaxSpeed(Position node1, Position node2) {
		float maxSpeed = 0;
		if (node1 instanceof TemporalPosition)
			maxSpeed = Math.max(((TemporalPosition)node1).getSpeed(), maxSpeed);
		if (node2 instanceof TemporalPosition)
			maxSpeed = Math.max(((TemporalPosition)node2).getSpeed(), maxSpeed);
		if (node1 instanceof TemporalPosition && node2 instanceof TemporalPosition) {
			float speedBetween = ((TemporalPosition)node1).getSpeedBetween((TemporalPosition)node2);
			maxSpeed = Math.max(speedBetween, maxSpeed);
		}
		return Math.min(Conversion.mphToMetersPerSecond(100), maxSpeed);
	}

	/**
	 * Call once per search before any addEdges; the distance computed here is reused by every
	 * later call.
	 */
	public void prepare(Position start, Position goal, Vehicle vehicle) {
		_start = start;
		_goal = goal;
		this.vehicle = vehicle;
		_distance = start.distanceTo(goal);
	}

	/**
	 * Cars are split by fuel and then engine size, motorbikes by engine size, and vans by fuel and
	 * then weight. Limits are inclusive, so a 1400 petrol engine is small and a 1401 one is
	 * medium. Other fuels fall back to plain Car or Van.
	 */
	public TravelMethod getTravelMethod(Vehicle vehicle) { 
		TravelMethod method;
			// These Integer values are unboxed in the comparisons, so engineSize must be set for
			// motorbikes and for cars with a listed fuel, and weight for vans with one.
			Integer engineSize = vehicle.getEngineSize();
			FuelType fuelType = vehicle.getFuelType();
			Integer weight = vehicle.getWeight();
			switch (vehicle.getVehicleType()) {
			case Bicycle:
				method = TravelMethod.Bicycle;
				break;
			case Bus:
				method = TravelMethod.Bus;
				break;
			case Car:
				if (fuelType == FuelType.Petrol) {
					if (engineSize <= 1400)
						method = TravelMethod.CarPetrolSmall;
					else if (engineSize <= 2000)
						method = TravelMethod.CarPetrolMedium;
					else method = TravelMethod.CarPetrolLarge;
				}
				else if (fuelType == FuelType.Diesel) {
					// Diesel cars count as small up to 1700 rather than 1400.
					if (engineSize <= 1700)
						method = TravelMethod.CarDieselSmall;
					else if (engineSize <= 2000)
						method = TravelMethod.CarDieselMedium;
					else method = TravelMethod.CarDieselLarge;
				}
				else if (fuelType == FuelType.Lpg) {
					if (engineSize <= 1400)
						method = TravelMethod.CarLpgSmall;
					else if (engineSize <= 2000)
						method = TravelMethod.CarLpgMedium;
					else method = TravelMethod.CarLpgLarge;
				}
				else if (fuelType == FuelType.Cng) {
					if (engineSize <= 1400)
						method = TravelMethod.CarCngSmall;
					else if (engineSize <= 2000)
						method = TravelMethod.CarCngMedium;
					else method = TravelMethod.CarCngLarge;
				}
				else if (fuelType == FuelType.Hybrid) {
					if (engineSize <= 1400)
						method = TravelMethod.CarHybridSmall;
					else if (engineSize <= 2000)
						method = TravelMethod.CarHybridMedium;
					else method = TravelMethod.CarHybridLarge;
				}
				else
					method = TravelMethod.Car;
				break;
			case Motorbike:
				if (engineSize <= 125)
					method = TravelMethod.MotorbikeSmall;
				else if (engineSize <= 500)
					method = TravelMethod.MotorbikeMedium;
				else method = TravelMethod.MotorbikeLarge;
				break;
			case Van:
				if (fuelType == FuelType.Petrol) {
					if (weight <= 1305)
						method = TravelMethod.VanPetrolSmall;
					else if (weight <= 1740)
						method = TravelMethod.VanPetrolMedium;
					else method = TravelMethod.VanPetrolLarge;
				}
				else if (fuelType == FuelType.Diesel) {
					if (weight <= 1305)
						method = TravelMethod.VanDieselSmall;
					else if (weight <= 1740)
						method = TravelMethod.VanDieselMedium;
					else method = TravelMethod.VanDieselLarge;
				}
				else if (fuelType == FuelType.Lpg) {
					if (weight <= 1305)
						method = TravelMethod.VanLpgSmall;
					else if (weight <= 1740)
						method = TravelMethod.VanLpgMedium;
					else method = TravelMethod.VanLpgLarge;
				}
				else if (fuelType == FuelType.Cng) {
					if (weight <= 1305)
						method = TravelMethod.VanCngSmall;
					else if (weight <= 1740)
						method = TravelMethod.VanCngMedium;
					else method = TravelMethod.VanCngLarge;
				}
				else
					method = TravelMethod.Van;
				break;
			default:
				// Only Bicycle, Bus, Car, Motorbike and Van are handled; any other type throws,
				// including when called from addDirectEdge.
				throw new RuntimeException("Unknown vehicle type " + vehicle.getVehicleType());
			}
		return method;
	}
}
