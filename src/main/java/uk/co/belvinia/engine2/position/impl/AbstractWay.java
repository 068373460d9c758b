/*
 * Tests whether a position lies within a radius of a polyline given as an iterator of nodes, for
 * use by Way implementations. Each segment is first rejected by cheap approximate distances, then
 * by a precise distance and bearing measured into reusable MeasureHolders. Segments that survive
 * get a cross-track and along-track test on the sphere. The final node gets a plain distance
 * check.
 */
package uk.co.belvinia.engine2.position.impl;

import java.util.Iterator;

import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.Way;
import uk.co.belvinia.engine2.util.MathLib;

public abstract class AbstractWay implements Way {
	
	protected boolean isPositionWithin(Position position, Iterator<Position> wayNodeIterator, double radius) {
		
		PositionImpl.MeasureHolder w1p12 = new PositionImpl.MeasureHolder();
		PositionImpl.MeasureHolder w1pt = new PositionImpl.MeasureHolder();

		// The iterator must yield at least one node; calling next() on an empty iterator throws
		// NoSuchElementException.
		Position w1 = wayNodeIterator.next();
		
		while (wayNodeIterator.hasNext()) {
			Position w2 = w1;

			w1 = wayNodeIterator.next();

			float w2d = w2.distanceToApprox(position);
			float w2n1d = w2.distanceToApprox(w1);
			
			// Early exit - bounds check
			if ((w2n1d + radius) * 2 < w2d) {
				continue;
			}
			
			w2.measureTo(w1, 9.9999998245167e-14, w1p12);
			
			if ((w1p12.distance + radius) * 2 < w2d) {
				continue; // too far away to match
			}
			
			w2.measureTo(position, 9.9999998245167e-14, w1pt);

			// A position within the radius of the segment start matches without any further
			// geometry.
			if (w1pt.distance <= radius) {
				return true;
			}
			
			// Cross track distance from the segment, using the planet radius in metres
			double angleAt2 = w1pt.bearing - w1p12.bearing;
			double xtDistance = MathLib.abs(PositionImpl.wgs84_r_avg_m * MathLib.asin(Math.sin(w1pt.distance / PositionImpl.wgs84_r_avg_m) * Math.sin(MathLib.toRadians(angleAt2))));
			
			if (xtDistance > radius) {
				continue; // no match - cross track distance too large
			}

			double atDistance = PositionImpl.wgs84_r_avg_m * MathLib.acos(Math.cos(w1pt.distance / PositionImpl.wgs84_r_avg_m) / Math.cos(xtDistance / PositionImpl.wgs84_r_avg_m));

			// A bearing difference in these ranges means the point lies behind the segment start,
			// so the along-track distance is negated and the check below rejects it.
			if ((-270 <= angleAt2 && angleAt2 <= -90) || (90 <= angleAt2 && angleAt2 <= 270)) {
				atDistance = -atDistance;
			}

			// Only a perpendicular foot that lies between the two nodes counts. Points beyond
			// either end rely on the node distance checks.
			if (atDistance >= 0 && atDistance <= w1p12.distance) {
				return true;
			}
		}
		
		// Last position on way

		w1.measureTo(position, 9.9999998245167e-14, w1p12);

		return w1p12.distance <= radius;
	}
}
