/*
 * Accumulates CO2, distance and time per travel method for a period, keeping one MethodStats row
 * for each TravelMethod at that method's ordinal. Each added Travel is credited to its own method
 * and then to each category up its getCategory chain, with CO2 priced by the supplied Methodology.
 * The getters sum the rows for the methods passed, for a short mask decoded by
 * TravelMethod.forMask, or by default for TravelMethod.categories().
 */
package uk.co.belvinia.engine2.travel.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import uk.co.belvinia.engine2.travel.Methodology;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelStatistics;

public class TravelStatisticsImpl implements TravelStatistics {
	private static final DefraMethodology DEFAULT_METHODOLOGY = new DefraMethodology(); 
	private int _legs;
	private List<MethodStats> stats = new ArrayList<>();
	private Date start;
	private Date end;
	private final Methodology methodology;
	
	public TravelStatisticsImpl(Date start, Date end, Methodology methodology) {
		this.start = start;
		this.end = end;
		this.methodology = methodology;
		// Rows are looked up by ordinal, so this count must cover every ordinal passed to
		// stats.get later.
		for(int count = 0; count < TravelMethod.valuesStatic().length; count++) 
			stats.add(new MethodStats());
	}
	
	public void add(Collection<Travel> travel) {
		for(Travel t : travel) add(t);
	}

	public void add(Travel travel) {
		// The leg is counted once even though its figures land in several rows below; e.g. a
		// method whose category has no category of its own updates two rows.
		_legs++;
		
		TravelMethod method = travel.getTravelMethod();
		while(method != null) {
			add(travel, stats.get(method.ordinal()));
			method = method.getCategory();
		}
	}
	
	/**
	 * Overwrites the row rather than adding to it, leaves the leg count unchanged and does not
	 * touch category rows.
	 */
	public void set(TravelMethod method, float distance, float co2, int time) {
		MethodStats methodStats = stats.get(method.ordinal());
		methodStats.setCo2(co2);
		methodStats.setDistance(distance);
		methodStats.setTime(time);
	}

	private void add(Travel travel, MethodStats methodStats) {
		// CO2 always uses the leg's own method, even when this row belongs to a category.
		methodStats.setCo2(methodStats.getCo2() + methodology.co2(travel.getTravelMethod(), travel.getDistance()));
		methodStats.setDistance(methodStats.getDistance() + travel.getDistance());
		methodStats.setTime(methodStats.getTime() + travel.getDuration());
	}
	
	@Override
	public float getCo2(TravelMethod... travelMethods) {
		float total = 0;
		for(int count = 0; count < travelMethods.length; count++)
			total += stats.get(travelMethods[count].ordinal()).getCo2();
		return total;
	}

	public float getCo2(int method) {
		// The int is cast to short before decoding, so only its low 16 bits count.
		return getCo2(TravelMethod.forMask((short) method));
	}
	
	@Override
	public float getCo2() {
		return getCo2(TravelMethod.categories());
	}

	@Override
	public float getDistance(TravelMethod... travelMethods) {
		float total = 0;
		for(int count = 0; count < travelMethods.length; count++)
			total += stats.get(travelMethods[count].ordinal()).getDistance();
		return total;
	}

	public float getDistance(int method) {
		return getDistance(TravelMethod.forMask((short) method));
	}
	
	@Override
	public float getDistance() {
		return getDistance(TravelMethod.categories());
	}

	@Override
	public int getTimeInSeconds(TravelMethod... travelMethods) {
		int total = 0;
		for(int count = 0; count < travelMethods.length; count++)
			total += stats.get(travelMethods[count].ordinal()).getTime();
		return total;
	}

	public int getTimeInSeconds(int method) {
		return getTimeInSeconds(TravelMethod.forMask((short) method));
	}
	
	public int getTimeInSeconds() {
		return getTimeInSeconds(TravelMethod.categories());
	}
	
	@Override
	public Date getStart() {
		return start;
	}

	@Override
	public Date getEnd() {
		return end;
	}

	@Override
	public int getLegs() {
		return _legs;
	}

	@Override
	public int getMethodCount() {
		return stats.size();
	}
}
