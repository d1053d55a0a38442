/*
 * Holds fare rates for "red" or "green" taxis: initPrice covers the first initMeter units, then
 * each meterInterval adds beforeChangepoint until the fare reaches changePoint, and
 * afterChangepoint after that. Any other string, null included, leaves every rate at 0.
 */
package com.evnovan.taxi.tools;

public class FareHelper {
	
	private static final int TAXI_INIT_METER = 2000;
	private static final int METER_INTERVAL = 200;
	public double initMeter = 0;
	public double meterInterval = 0;
	public double initPrice = 0;
	public double changePoint = 0;
	public double beforeChangepoint = 0;
	public double afterChangepoint = 0;
	
	
	private static final double RED_INIT = 22;
	private static final double GREEN_INIT = 18.5;
	
	private static final double RED_CHANGEPOINT = 78;
	private static final double GREEN_CHANGEPOINT = 60.5;
	
	private static final double RED_BEFORE_CHANGEPOINT = 1.6;
	private static final double GREEN_BEFORE_CHANGEPOINT = 1.4;
	
	private static final double RED_AFTER_CHANGEPOINT = 1.0;
	private static final double GREEN_AFTER_CHANGEPOINT = 1;
	
	/**
	 * equals is called on the literal, so a null taxiObj falls through without an exception.
	 */
	public FareHelper(String taxiObj){
		if ("red".equals(taxiObj)) {
			initMeter = TAXI_INIT_METER;
			meterInterval = METER_INTERVAL;
			initPrice = RED_INIT;
			changePoint = RED_CHANGEPOINT;
			beforeChangepoint = RED_BEFORE_CHANGEPOINT;
			afterChangepoint = RED_AFTER_CHANGEPOINT;		
		}
		else if ("green".equals(taxiObj)) {
			initMeter = TAXI_INIT_METER;
			meterInterval = METER_INTERVAL;
			initPrice = GREEN_INIT;
			changePoint = GREEN_CHANGEPOINT;
			beforeChangepoint = GREEN_BEFORE_CHANGEPOINT;
			afterChangepoint = GREEN_AFTER_CHANGEPOINT;	
		}
	}
	
	

}
