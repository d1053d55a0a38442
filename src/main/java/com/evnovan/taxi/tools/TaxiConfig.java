/*
 * Constants shared across the app: mode, path and menu ids, preference keys, history JSON keys and
 * limit, route query suffixes and map bounds.
 */
package com.evnovan.taxi.tools;

public class TaxiConfig {
	public static final int MODE_SET_ROUTE = 0;
	public static final int MODE_DISPLAY_ROUTE = 1;
	public static final String PATH_HOME = "/home";
	public static final String PATH_RESULT = "/result";
	public static final String PATH_FARE = "/fare";
	public static final String PROPERTY_ID = "UA-XXXXXXXX-X";
	public static final int MENU_TOLLWAYS = 1;
	public static final int MENU_HIGHWAYS = 2;
	public static final int MENU_TRAFFIC = 3;	
	public static final int MENU_APPANDIX = 6;
	public static final int MENU_HISTORY = 5;	
	public static final int MENU_LANGUAGE = 8;
	public static final int MENU_ABOUT = 9;	
	public static final String MOBMAX_BANNER = "YOUR_AD_UNIT_ID";
	/**
	 * Appended to the directions request: index 0 avoids nothing, 1 avoids tolls, 2 avoids
	 * highways and 3 avoids both. This matches how DistanceHelper picks an index from its tollways
	 * and highways flags.
	 */
	public static final String[] ROUTE_INDEXES = {"","&avoid=tolls", "&avoid=highways", "&avoid=tolls&avoid=highways"};
	public static final String TOLLWAYSCB = "tollwaysCB";
	public static final String TRAFFICCB = "trafficCB";
	public static final String HIGHWAYSCB = "highwaysCB";
	public static final String HISTORY_JSON = "historyJson";
	/**
	 * HISTORY_BODY names the array of entries; the keys below name the fields of each entry.
	 */
	public static final String HISTORY_BODY = "content";
	public static final String HISTORY_FROM = "from";//these are keys of history
	public static final String HISTORY_TO = "to";
	public static final String HISTORY_FLAT = "fromLat";
	public static final String HISTORY_FLONG = "fromLong";
	public static final String HISTORY_TLAT = "toLat";
	public static final String HISTORY_TLONG = "toLong";	
	public static final String SAVED_LANG = "savedLang";//key for saving the chosen language
	public static final String SEARCH_HISTORY = "searchHistory";//sharedPreference key
	
	
	/**
	 * Most entries createJson keeps, the new one included.
	 */
	public static final int HISTORY_LIMIT = 20;//the number for history
	
	/**
	 * Upper-right and lower-left corners of a latitude/longitude rectangle.
	 */
	public static final double upRightLat = 22.549343;
	public static final double upRightLong = 114.400406;
	public static final double lowLeftLat =  22.19122;
	public static final double lowLeftLong = 113.83461;
	
}
