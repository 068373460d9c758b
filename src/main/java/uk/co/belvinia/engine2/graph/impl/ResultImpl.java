/*
 * Holds a route as an ordered list of edges plus a cost, which stays 0 when the single-argument
 * constructor is used. The estimated duration sums each edge's duration, and an empty edge list
 * means no route was found.
 */
package uk.co.belvinia.engine2.graph.impl;

import java.util.Iterator;
import java.util.List;

import uk.co.belvinia.engine2.graph.Edge;
import uk.co.belvinia.engine2.graph.Result;

public class ResultImpl implements Result {
	private final List<Edge> _edges;
	private int _cost;

	public ResultImpl(List<Edge> edges) {
		_edges = edges;
	}
	
	public ResultImpl(List<Edge> edges, int cost) {
		_edges = edges;
		_cost = cost;
	}
	
	public List<Edge> getEdges() {
		return _edges;
	}

	public int getCost() {
		return _cost;
	}
	
	@Override
	public int getEstimatedDurationInSeconds() {
		int totalDuration = 0;
		
		// An empty route reports MAX_VALUE rather than 0, so "no route" never looks like an
		// instant trip.
		if (_edges.size() == 0)
			totalDuration = Integer.MAX_VALUE;
		else {
			for (Edge edge : _edges)
				totalDuration += edge.getDurationInSeconds();
		}
		
		return totalDuration;
	}

	@Override
	public String toString() {
		if (_edges.size() == 0)
			return "No route";
		
		StringBuffer route = new StringBuffer("");
		Iterator<Edge> pos = _edges.iterator();
		
		while (pos.hasNext()) {
			Edge edge = pos.next();
			route.append(edge);
			// A newline is added only while more edges follow, so there is no trailing newline.
			route.append(pos.hasNext() ? "\n" : "");
		}
		
		return route.toString();
	}
}
