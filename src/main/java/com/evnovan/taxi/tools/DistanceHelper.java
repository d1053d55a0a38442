/*
 * Fetches driving routes between two points through MapDirection and derives distance, duration
 * and toll data from them. The four-argument constructor requests one route variant and fills
 * fullRoute, distance and second. The three-argument one requests all four variants and collects
 * distances, seconds and fullRoutes for max/min picks. Lists, names and maxIdx/minIdx are static,
 * so they are shared by every instance and reset by each constructor. getRoutes must run before
 * getExtraCharges, because it picks the indexes and builds the toll lists.
 */
package com.evnovan.taxi.tools;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.evnovan.taxi.meter.hk.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DistanceHelper{
	LatLng from;
	LatLng to;
	Route fullRoute;
	ArrayList<Route> fullRoutes;
	/**
	 * Static, so a newer DistanceHelper replaces these lists for older instances too.
	 */
	private static ArrayList<Integer> distances;
	private static ArrayList<Integer> seconds;
	private int distance;
	Context context;
	private static ArrayList<String> error;
	private static String origin;
	private static String destination;
	private static String pathAddress;
	private static String address;
	private static int maxIdx;
	private static int minIdx;
	private int second;
	private static ArrayList<Integer>[] extraCharges;
	private final String OK  = "OK";
	
	public DistanceHelper(Context _c, LatLng _from, LatLng _to){
		helperInit();
		context = _c;
		from = _from;
		to = _to;
		if (from!= null && to != null) calculate();	
		
	}
	public DistanceHelper(Context _c, LatLng _from, LatLng _to, boolean tollways, boolean highways){
		helperInit();
		context = _c;
		from = _from;
		to = _to;
		if (from!= null && to != null) {
			// A true flag means that kind of road is allowed, so the index chooses what to avoid:
			// both allowed gives 0 (nothing avoided), tollways only gives 2 (avoid highways),
			// highways only gives 1 (avoid tolls), and neither gives 3.
			if (tollways && highways) {
				Log.i("submit","index 0");
				calculate(0);
			}
			else if (tollways && !highways)	  {
				Log.i("submit","index 2");
				calculate(2);				
			}					
			else if(!tollways && highways)   {
				Log.i("submit","index 1");
				calculate(1);				
			}	
			else if(!tollways &&  !highways)     {
				Log.i("submit","index 3");	
				calculate(3);				
			}							
		}
		
	}
	
	private void helperInit(){
		fullRoutes = new ArrayList<Route>();
		maxIdx = 0;
		minIdx = 0;
		distances = new ArrayList<Integer>();
		seconds = new ArrayList<Integer>();
		error = new ArrayList<String>();
		origin = "";
		destination = "";
		address = "";		
	}
	
	/**
	 * A null route leaves origin and destination empty, second and distance at 0 and fullRoute
	 * null.
	 */
	private void calculate(int i){		
		Route route = MapDirection.directions(from,to, TaxiConfig.ROUTE_INDEXES[i] + "&language=" + context.getString(R.string.direction_language));
		
		if (route != null) {
			origin = route.getFromName();
			destination = route.getToName();
			second = route.getDuration();
			distance = route.getDistance();	
			fullRoute = route;			
		}
	}
	
	private void calculate(){		
		
		for (int i = 0; i < 4; i ++){// i is the id of the string array of ROUTE_INDEXES in the TaxiConfig class										
			Route route = MapDirection.directions(from,to, TaxiConfig.ROUTE_INDEXES[i] + "&language=" + context.getString(R.string.direction_language));
			
			// Failed requests are skipped, so positions line up across distances, seconds and
			// fullRoutes but no longer match ROUTE_INDEXES once any request fails; origin and
			// destination come from the last successful route.
			if (route != null) {
				origin = route.getFromName();
				destination = route.getToName();
				seconds.add(route.getDuration());
				distances.add(route.getDistance());	
				fullRoutes.add(route);
			}
		}
	}
	
	/**
	 * Builds two lists of positions in TollWayObject's list: [0] for the route at maxIdx and [1]
	 * for the route at minIdx, so both indexes must already be set.
	 */
	private void extraCharge(){
		extraCharges = (ArrayList<Integer>[]) new ArrayList[2];
		extraCharges[0] = new ArrayList<Integer>();
		extraCharges[1] = new ArrayList<Integer>();
		TollWayObject tollObj = new TollWayObject();
		ArrayList<TollWayObject.TollWay> tollList = tollObj.getList();
		ArrayList<LatLng> points = fullRoutes.get(maxIdx).getPoints();
		
		for(int i = 0; i < tollList.size(); i ++){
			for(int j = 0; j < points.size(); j ++){
				double lat = tollList.get(i).getLat() - points.get(j).latitude;
				double lng = tollList.get(i).getLng() - points.get(j).longitude;
				
				// A toll matches when any point lies within gap degrees in both latitude and
				// longitude, which is a box rather than a circle; with gap 0.002, offsets of 0.001
				// and 0.0015 match. The break keeps each toll at most once per list.
				if (Math.abs(lat) <= tollList.get(i).getGap() && Math.abs(lng) <= tollList.get(i).getGap()) {
					
					extraCharges[0].add(i);					
					break;
				}
			}			
		}
		
		points = fullRoutes.get(minIdx).getPoints();
		for(int i = 0; i < tollList.size(); i ++){
			for(int j = 0; j < points.size(); j ++){
				double lat = tollList.get(i).getLat() - points.get(j).latitude;
				double lng = tollList.get(i).getLng() - points.get(j).longitude;
				
				if (Math.abs(lat) <= tollList.get(i).getGap() && Math.abs(lng) <= tollList.get(i).getGap()) {
					
					extraCharges[1].add(i);
					Log.i("lat", String.valueOf(lat));
					Log.i("lng", String.valueOf(lng));						
					break;
				}
			}			
		}
	}
	public ArrayList<Integer>[] getExtraCharges(){
		return extraCharges;
	}
	public String getDestination(){
		return destination;
	}
	
	public String getOrigin(){
		return origin;
	}
	public int getSecond(){
		return second;
	}
	
	ArrayList<Integer> extraCharge;
	/**
	 * Needs fullRoute, which only the four-argument constructor sets, and only when its request
	 * succeeds.
	 */
	public ArrayList<Integer> getExtraCharge(){
		extraCharge = new ArrayList<Integer>();
		TollWayObject tollObj = new TollWayObject();
		ArrayList<TollWayObject.TollWay> tollList = tollObj.getList();
		   		
		HashSet<Integer> hs = new HashSet<Integer>();
		
		List<String> polylines = fullRoute.getPolylines();
		for(int i = 0; i < polylines.size(); i ++){
			// Each encoded polyline is decoded into points; the same toll can match in several
			// polylines, hence the HashSet below.
			List<LatLng> polylineArray = PolyUtil.decode(polylines.get(i));
			for(int k = 0; k < tollList.size(); k ++){
				for(int j = 0; j < polylineArray.size(); j ++){
					
					double lat = tollList.get(k).getLat() - polylineArray.get(j).latitude;
					double lng = tollList.get(k).getLng() - polylineArray.get(j).longitude;
					
					if (Math.abs(lat) <= tollList.get(k).getGap() && Math.abs(lng) <= tollList.get(k).getGap()) {
						
						extraCharge.add(k);					
						break;
					}
				}	
			}			
		}
		// After this pass duplicates are gone, and the order follows HashSet iteration rather than
		// match order.
		hs.addAll(extraCharge);
		extraCharge.clear();
		extraCharge.addAll(hs);
	
		return extraCharge;
	}
	
	/**
	 * Returns {longest, shortest} duration, or null when no duration was collected. It also moves
	 * maxIdx and minIdx to duration positions, which can differ from the distance-based ones
	 * getRoutes uses.
	 */
	public int[] getSeconds(){		
		int[] returnInt = new int[2];
		if(seconds.size() > 0 && fullRoutes !=  new ArrayList<Route>()){
			int[] secondList = listToArray(seconds);
			returnInt[0] = max(secondList);
			returnInt[1] = min(secondList);
		}		
		
		else returnInt = null;
		
		return returnInt;
	}
	
	public Route getRoute(){
		return fullRoute;
	}
	
	public int getDistance(){
		return distance;
	}
	
	/**
	 * Returns {longest, shortest} route by distance; with one route, both slots hold it. Needs at
	 * least one route from the three-argument constructor, since fullRoutes.get fails on an empty
	 * list.
	 */
	public Route[] getRoutes(){
		Route[] returnRouteList = new Route[2];		
		getDistances();
		extraCharge();
		returnRouteList[0] = fullRoutes.get(maxIdx);
		returnRouteList[1] = fullRoutes.get(minIdx);
		return returnRouteList;
	}
	
	/**
	 * Returns {max, min} distance or null; max and min also set maxIdx and minIdx as a side
	 * effect.
	 */
	public int[] getDistances(){
		int[] returnInt = new int[2];
		if(distances.size() > 0){
			int[] distanceList = listToArray(distances);
			returnInt[0] = max(distanceList);
			returnInt[1] = min(distanceList);
		}		
		
		else returnInt = null;
		
		return returnInt;
	}
	
	public ArrayList<String> getErrors(){
		return error;
	}
	
	public int getMaxIdx(){
		return maxIdx;
	}
	public int getMinIdx(){
		return minIdx;
	}
	
	
	
	/**
	 * Turns boxed values into ints through toString and parseInt; an empty list gives null, so
	 * callers check the size first.
	 */
	private int[] listToArray(ArrayList l){
		int[] a = null;		
		
		if (l.size() > 0){
			a = new int[l.size()];

		    for (int i = 0; i < l.size(); i++) {
		        a[i] = Integer.parseInt(l.get(i).toString());
		    }
		
		    
		}
		return a;
	}
	
	/**
	 * Needs a non-empty array; ties keep the earlier position. maxIdx starts at 0 on each call, so
	 * a pick made for another list is not kept.
	 */
	private static int max(int[] x){
		int maximum = x[0];
		maxIdx = 0;

		for (int i=1; i<x.length; i++) {
		   if (x[i] > maximum) {
		      maximum = x[i];
		      maxIdx = i;
		   }
		}
		
		return maximum;
	}
	
	/**
	 * Mirror of max for the smallest value: the first of equal minimums wins, and minIdx restarts
	 * at 0.
	 */
	private static int min(int[] x){
		int minimum = x[0];
		minIdx = 0;
		

		for (int i=1; i<x.length; i++) {
		   if (x[i] < minimum) {
		      minIdx = i;
		      minimum = x[i];		      
		   }
		}
			
		return minimum;
	}
}
