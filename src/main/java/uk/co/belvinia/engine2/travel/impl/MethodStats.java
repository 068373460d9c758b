/*
 * Mutable holder for one set of totals: a CO2 figure, a distance and an integer time, each set and
 * read independently with no validation.
 */
package uk.co.belvinia.engine2.travel.impl;

public class MethodStats {

	private float _co2;
	private float _distance;
	private int _time;
	
	public float getCo2()
	{
		return _co2;
	}

	public float getDistance()
	{
		return _distance;
	}

	public int getTime()
	{
		return _time;
	}

	public void setCo2( float co2 )
	{
		_co2 = co2;
	}

	public void setDistance( float distance )
	{
		_distance = distance;
	}

	public void setTime( int time )
	{
		_time = time;
	}
}
