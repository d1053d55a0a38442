/*
 * Turns a distance into a fare using the rates FareHelper holds for a taxi type, and turns seconds
 * into "m:ss" text. One constructor takes a single distance and duration, the other takes arrays
 * of them. The single getters return 0.0 or "" when their value is 0, and the array getters return
 * null when the array is null. Fare methods need a non-null taxi, because a null one leaves
 * fareHelper null.
 */
package com.evnovan.taxi.tools;

public class FareCalculationHelper  {	
	protected int meter;
	protected int[] meters;
	protected String taxi = null;	
	FareHelper fareHelper;
	protected int second;
	protected int[] seconds;
	
	public FareCalculationHelper(String taxiObj, int _meter, int _second){
		meter = _meter;		
		second = _second;
		taxi = taxiObj;
		
		if (taxi != null) fareHelper = new FareHelper(taxi);
		else fareHelper = null;		
	}
	
	public FareCalculationHelper(String taxiObj, int[] _meters, int[] _seconds){
		meters = new int[2];
		seconds = new int[2];
		taxi = taxiObj;
		meters = _meters;
		seconds = _seconds;
		
		if (taxi != null) fareHelper = new FareHelper(taxi);
		else fareHelper = null;		
	}
	
	public String getTimeString(){
		return second != 0 ? secondToTime(second) : "";
	}
	
	public String[] getTimeStrings(){
		return seconds != null ? secondsToTime(seconds) : null;
	}
	
	public double getFare(){
		return  meter != 0 ? meterToFare(meter) : 0.0;
	}
	
	public double[] getFareArray(){
		
		double[] fare = new double[2];		
		
		if (meters != null) {
			for(int i = 0; i < meters.length; i ++) {
				fare[i] = meterToFare(meters[i]);
			}
			return fare;
		}
		
		else return null;
	}
	
	/**
	 * Example for "red" with 2500: the first pass charges 22 for the first 2000, leaving 500. The
	 * next two passes add 1.6 each (23.6, then 25.2), leaving 100. A remainder below one interval
	 * adds nothing, so the result is 25.2. Once the fare reaches changePoint, each interval adds
	 * afterChangepoint instead.
	 */
	private double meterToFare(int meter){
		int count = 0;	
		double fare = 0.0;	
		
		do {
			fare = Utils.round(fare, 2);	
			
			if (count == 0) {
				fare += fareHelper.initPrice;
				meter -= fareHelper.initMeter;
			}				
			else if (fare < fareHelper.changePoint) {				
				
				if (meter < fareHelper.meterInterval ) {
					meter -= fareHelper.meterInterval;						
				}				
				else {
					fare += fareHelper.beforeChangepoint;
					meter -= fareHelper.meterInterval;
				}									
			}	
			else if (fare >= fareHelper.changePoint) {
				if (meter < fareHelper.meterInterval) {
					meter -= fareHelper.meterInterval;
				}				
				else {
					fare += fareHelper.afterChangepoint;
					meter -= fareHelper.meterInterval;
				}									
			}	
			count ++;
		}
		while (meter > 0);
		
		return fare;
	}	
	/**
	 * For example, 125 gives "2:05" and 600 gives "10:00"; minutes are never split into hours.
	 */
	private String secondToTime(int second){
		String timeString = "";
		timeString += second / 60 + ":";
		timeString += ( second %60 < 10 ? ("0" + (second %60)) : (second %60));	
		return timeString;
	}
	
	private String[] secondsToTime(int[] seconds){
		String[] timeString = new String[2];		
		for(int i =0; i< seconds.length; i ++){
			String timeList = "";
			timeList += seconds[i] / 60 + ":";
			timeList += ( seconds[i] %60 < 10 ? ("0" + (seconds[i] %60)) : (seconds[i] %60));	
			timeString[i] = timeList;
		}		
		
		return timeString;
	}

}
