/*
 * Keeps a list of past from/to searches as one JSON string in private SharedPreferences, and saves
 * the chosen language there as well. The constructor loads the stored string into the nested
 * JSONParser, which keeps the parsed object in static fields. addHistory builds a new object with
 * the newest entry first, writes it back and reparses it. The getters read titles and coordinates
 * from that parsed object.
 */
package com.evnovan.taxi.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.evnovan.taxi.meter.hk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistory{		
	SharedPreferences sharedPreferences;
	JSONParser jsonParser;
	
	/**
	 * A stored string that does not parse is logged and leaves the static jObj as it was, possibly
	 * holding data from an earlier instance.
	 */
	public SearchHistory(Context _context){
		sharedPreferences = _context.getSharedPreferences(TaxiConfig.SEARCH_HISTORY,Context.MODE_PRIVATE);
		
		String savedjsonString = sharedPreferences.getString(TaxiConfig.HISTORY_JSON, "");
		
		jsonParser = new JSONParser(_context, savedjsonString);
		jsonParser.getListTitle();	
	}
	
	public SharedPreferences getSharedPreferences(){
		return sharedPreferences;
	}
	
	public void saveLanguage(String lang){
		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
		prefsPrivateEditor.putString(TaxiConfig.SAVED_LANG, lang);
		// commit writes the change to storage before returning.
		prefsPrivateEditor.commit();
	}
	
	
	
	public double[] getRouteDetail(int idx){
		return jsonParser.getRoute(idx);
	}
	
	public String[] getTitlesArray(){
		return jsonParser.getListTitle();
	}
	
	/**
	 * A JSONException while filling the entry is ignored. The parsed history held in memory is
	 * updated too, so a later call on the same SearchHistory keeps this entry.
	 */
	public void addHistory(String from, String to, double fromLat, double fromLong, double toLat, double toLong){
		JSONObject route = new JSONObject();
		try {
			route.put(TaxiConfig.HISTORY_FROM, trimAddress(from));
			route.put(TaxiConfig.HISTORY_TO, trimAddress(to));
			route.put(TaxiConfig.HISTORY_FLAT, fromLat );
			route.put(TaxiConfig.HISTORY_FLONG, fromLong );
			route.put(TaxiConfig.HISTORY_TLAT, toLat );
			route.put(TaxiConfig.HISTORY_TLONG, toLong );
		} catch (JSONException e) {}
		    
		// The new entry goes first and older ones follow, up to HISTORY_LIMIT in all.
		JSONObject jObjNew = jsonParser.createJson(route);
		
		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
		prefsPrivateEditor.putString(TaxiConfig.HISTORY_JSON, jObjNew.toString());
		prefsPrivateEditor.commit();		
		jsonParser.getJSONFromString(jObjNew.toString());
	}
	
	/**
	 * Convenience overload; both LatLng arguments must be non-null.
	 */
	public void addHistory(String from, String to, LatLng fromLL, LatLng toLL){
		this.addHistory(from, to, fromLL.latitude, fromLL.longitude, toLL.latitude, toLL.longitude);
	}
	
	/**
	 * Drops the last comma-separated part when there are more than two parts and that part names
	 * Hong Kong in English or Chinese. For example, "A, B, Hong Kong" becomes "A,  B"; the doubled
	 * space comes from the leading space that split leaves on " B".
	 */
	private String trimAddress(String address){
		String formatted = "";
		String[] addressArray = address.split(",");
		if (addressArray.length > 2  && (addressArray[addressArray.length -1].contains("Hong Kong") ||  addressArray[addressArray.length -1].contains("香港"))) {
			
			for(int i = 0; i < addressArray.length - 1; i ++){
				if ( i != addressArray.length - 2  ) formatted +=  addressArray[i] + ", ";
				else formatted +=  addressArray[i];
			}
			return formatted;
		} 		
		else return address;		
	}
	
	/**
	 * json and jObj are static, so every JSONParser shares the last parsed history.
	 */
	private static class JSONParser {
		
		static String json = "";
		static JSONObject jObj = null;
		
		Context context;
		public JSONParser(Context c, String savedjsonString) {
			context = c;
			getJSONFromString(savedjsonString);			
		}
		
		/**
		 * With 20 saved entries and HISTORY_LIMIT at 20, the new route plus saved entries 0 to 18
		 * are kept, so the oldest is dropped. With 3 saved, all stay and the result holds 4.
		 */
		public JSONObject createJson(JSONObject route){
			JSONObject jObjNew = new JSONObject();
			JSONArray savedContentArray = new JSONArray();		
			JSONArray newContentArray = new JSONArray();
			savedContentArray = getContentArray();
			
			if (savedContentArray == null || savedContentArray.length() < 1)
				newContentArray.put(route);				
			else {
					newContentArray.put(route);
					int i = 0;
					do {
						try {
							newContentArray.put(savedContentArray.get(i));
						} catch (JSONException e) {
							
						}
						i ++;
					}					
					while(newContentArray.length() < TaxiConfig.HISTORY_LIMIT && i != savedContentArray.length());	
				}
							
			try {
				jObjNew.put(TaxiConfig.HISTORY_BODY, newContentArray);
			} catch (JSONException e) {}		   
			
			return jObjNew;
		}
		
		/**
		 * Each title is the localized from label and text, a newline, then the to label and text;
		 * an entry missing a key leaves null in its slot. With nothing parsed, the result is
		 * empty.
		 */
		public String[] getListTitle(){
			String[] listTitle;
			
			if (jObj != null) {
				JSONArray ja = getContentArray();			
				
				listTitle = new String[ja.length()];
				 for( int i=0; i < ja.length(); i++ ){					
					try{
						JSONObject jObjSingle = ja.getJSONObject(i);
						String temp = context.getString(R.string.from_Label) + ": " + jObjSingle.get(TaxiConfig.HISTORY_FROM).toString() + "\n" 
						+ context.getString(R.string.to_Label) + ": " + jObjSingle.get(TaxiConfig.HISTORY_TO).toString();
								
						listTitle[i] = temp;
					} catch (JSONException e) {
						Log.w("titleExceptions", e.getMessage());
					}	
				 }		
			}
			else  listTitle = new String[0];
			return listTitle;
			
		}
		
		/**
		 * Returns {fromLat, fromLong, toLat, toLong}; an index out of range or a missing key gives
		 * an empty array.
		 */
		public double[] getRoute(int idx){
			double[] route;
			JSONArray ja = getContentArray();
			try {
				JSONObject jObjSingle = ja.getJSONObject(idx);
				route = new double[]{ 	jObjSingle.getDouble(TaxiConfig.HISTORY_FLAT),
										jObjSingle.getDouble(TaxiConfig.HISTORY_FLONG),
										jObjSingle.getDouble(TaxiConfig.HISTORY_TLAT),
										jObjSingle.getDouble(TaxiConfig.HISTORY_TLONG)
									};
			} 
			
			catch (JSONException e) {
				route = new double[]{};
			}
			
			return route;
		}
		
		/**
		 * Returns an empty array when nothing is parsed or the body key is missing, so callers
		 * never get null here.
		 */
		private JSONArray getContentArray(){
			JSONArray ja = new JSONArray();
			if (jObj != null){
				try{
				    ja = jObj.getJSONArray(TaxiConfig.HISTORY_BODY);				   
					return ja;					
				} catch (JSONException e){}
			}
			return ja;
		}
		
		/**
		 * On failure, json still takes the new string but jObj keeps its previous value, which is
		 * what gets returned.
		 */
		public JSONObject getJSONFromString(String _json) {
	        try {
	        	json = _json;
	            // Convert string to jsonobject
	            jObj = new JSONObject(json);
	            
	        } catch (JSONException e) {
	            Log.e("JSON Parser", "Error parsing data " + e.toString());	           
	        }

	        // return JSON Object
	        return jObj;			
		}
		
		
		
	}
	
	

}
