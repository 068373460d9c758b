/*
 * Adds zero-distance TrainChange edges that move a transport node between graph layers at the same
 * position. From layer 0 it adds one edge into each distinct layer reached by the node's metro or
 * rail connections, costing two minutes at tube stations and four elsewhere. From any other layer
 * it adds a zero-duration edge back to layer 0. Positions that are not transport nodes get no
 * edges.
 */
package uk.co.belvinia.engine2.routeplanner.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import uk.co.belvinia.engine2.graph.EdgeProvider;
import uk.co.belvinia.engine2.graph.EdgeRegistry;
import uk.co.belvinia.engine2.graph.Node;
import uk.co.belvinia.engine2.graph.impl.GraphGeodata;
import uk.co.belvinia.engine2.graph.impl.GraphGeodataEdge;
import uk.co.belvinia.engine2.graph.impl.GraphImpl;
import uk.co.belvinia.engine2.graph.impl.NodeImpl;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TransportNode;
import uk.co.belvinia.engine2.position.TransportNodeType;
import uk.co.belvinia.engine2.travel.TravelMethod;

public class LayerChangeEdgeProvider implements EdgeProvider {
	private final GraphGeodata _graphGeodata;

	public LayerChangeEdgeProvider(GraphGeodata graphGeodata) {
		_graphGeodata = graphGeodata;
	}

	@Override
	public void addEdges(Node sourceNode, EdgeRegistry edgeRegistry) {
		final Position source = sourceNode.getPosition();

		// Tracks layers already linked so that several connections on one layer yield a single
		// edge.
		Collection<Short> layers = new HashSet<Short>();

		if (source instanceof TransportNode) {
			TransportNode sourceTransportNode = (TransportNode) source;
			if (sourceNode.getLayer() == 0) {
				List<GraphGeodataEdge> edges = _graphGeodata.getConnectionsFromNode(
						sourceTransportNode, TravelMethod.Metro, TravelMethod.NationalRail,
						TravelMethod.InternationalRail, TravelMethod.LightRail);
				for (int count = 0; count < edges.size(); ++count) {
					GraphGeodataEdge edge = edges.get(count);
					short targetLayer = edge.getLayer();
					if (layers.contains(targetLayer)) {
						continue;
					}

					layers.add(targetLayer);

					final Node dst = new NodeImpl((GraphImpl) sourceNode.getGraph(), source,
							targetLayer);

					// dst shares the source position, so this checks the type of the source
					// station itself.
					if (((TransportNode) dst.getPosition()).isA(TransportNodeType.TubeStation)) {
						edgeRegistry.add(dst, 2 * 60, 0, TravelMethod.TrainChange);
					} else {
						edgeRegistry.add(dst, 4 * 60, 0, TravelMethod.TrainChange);
					}
				}
			} else {
				// Returning to layer 0 has zero duration; change time is charged only when
				// entering a layer.
				Node dst = new NodeImpl((GraphImpl) sourceNode.getGraph(), source, (short) 0);
				edgeRegistry.add(dst, 0, 0, TravelMethod.TrainChange);
			}
		}
	}
}
