/*
 * Builds a fixed table of toll points, each with a name, a location, a match gap in degrees, a
 * price and an extra amount. DistanceHelper reports tolls as positions in getList, so the order of
 * the adds is part of that contract.
 */
package com.evnovan.taxi.tools;

import java.util.ArrayList;

public class TollWayObject{
	ArrayList<TollWay> tollWayList = new ArrayList<TollWay>() ;
	public TollWayObject(){
		
		// Arguments are name, latitude, longitude, gap, price and extra; gap is half the side of
		// the square around the point that a route point must fall inside.
		tollWayList.add(new TollWay("shing_mun", 22.376528, 114.146855, 0.0035, 5, 0));
		tollWayList.add(new TollWay("tseung_kwan", 22.321212, 114.253489, 0.002, 3, 0));
		tollWayList.add(new TollWay("eagle_nest", 22.350378, 114.157026, 0.0015, 8, 0));
		tollWayList.add(new TollWay("cross_harbour", 22.286237, 114.182918, 0.002, 10, 10));
		tollWayList.add(new TollWay("cross_harbour_east", 22.299723,114.231572, 0.0005 , 25, 15));
		tollWayList.add(new TollWay("cross_harbour_west", 22.291519,114.147685, 0.003, 50, 15));
		tollWayList.add(new TollWay("tate_cairn", 22.372341,114.213840, 0.002, 17, 0));
		tollWayList.add(new TollWay("tai_lam", 22.376190,114.066575, 0.005, 36, 0));
		tollWayList.add(new TollWay("lantau_link", 22.341185,114.049973, 0.005, 30, 0));
		tollWayList.add(new TollWay("aberdeen", 22.256611,114.180129, 0.005, 5, 0));
		tollWayList.add(new TollWay("lion_rock", 22.357037,114.172862, 0.003, 8, 0));
		
	}
	/**
	 * Returns the instance's own list, not a copy, so changes made by a caller show here.
	 */
	public ArrayList<TollWay> getList(){
		return tollWayList;
	}
	public class TollWay {
		private String code_name;
		private double lat;
		private double lng;
		private double gap;
		private double price;
		private double extra;
		
		public TollWay(String _name, double _lat, double _lng, double _gap, double _price, double _extra){
			code_name = _name;
			lat = _lat;
			lng = _lng;
			gap = _gap;
			price = _price;
			extra = _extra;				
		}		
		public String getCodeName(){
			return code_name;
		}
		
		public double getLat() {
			return lat;
		}
		
		public double getLng() {
			return lng;
		}
		
		public double getGap() {
			return gap;
		}
		
		public double getPrice() {
			return price;
		}
		
		public double getExtra() {
			return extra;
		}	
	}
	
	
}
