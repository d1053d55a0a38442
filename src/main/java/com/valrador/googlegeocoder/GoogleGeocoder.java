/*
 * Builds a geocoding query URL, fetches JSON by GET or by a POST carrying app_id, and turns each
 * element of the response's results array into an InfoPoint. The host can be replaced through the
 * taximeter.server system property. The constructor starts the query with the encoded address and
 * fixed sensor and mode parameters, and each setter appends one more parameter to the same buffer.
 * Setters must therefore run before getResult, and calling one twice appends that parameter twice.
 * A failed request yields a null stream, which becomes an empty string and an empty list.
 */
package com.valrador.googlegeocoder;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleGeocoder {
	
	private static final String BASE_URL = "http://taximeter.example/geolocation/?";
	/**
	 * Evaluated once when the class loads, so a later change to the property has no effect.
	 */
	private static String REQUEST_URL = BASE_URL.replace("http://taximeter.example", System.getProperty("taximeter.server", "http://taximeter.example"));
	final StringBuffer sBuf;
	
	private URL url;
	private String address;
	private String bounds;
	private String language = "en";
	private String region;
	private String key;
	
	public GoogleGeocoder(String add){
		this.address = add;
		// The request URL is held only in this buffer; the string fields keep copies of the values
		// for reference.
		sBuf = new StringBuffer(REQUEST_URL);
		sBuf.append("address=");
		
		try {
			// If encoding fails, the raw address assigned above is appended unencoded.
			this.address = URLEncoder.encode(add, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		sBuf.append(this.address);
		sBuf.append("&sensor=true&mode=driving");
	}
	
	/**
	 * Values passed to the setters are appended as given, without URL encoding.
	 */
	public GoogleGeocoder setBounds(String bnds){
		this.bounds = bnds;
        sBuf.append("&bounds=");
        sBuf.append(this.bounds);
		return this;
	}
	
	/**
	 * The default "en" stored in language is never appended to the URL; the parameter is only sent
	 * when this setter is called.
	 */
	public GoogleGeocoder setLanguage(String lang){
		this.language = lang;
        sBuf.append("&language=");
        sBuf.append(this.language);
		return this;
	}
	
	public GoogleGeocoder setRegion(String rgn){
		this.region = rgn;
        sBuf.append("&region=");
        sBuf.append(this.region);
		return this;
	}
	
	public GoogleGeocoder setKey(String ks){
		this.key = ks;
        sBuf.append("&key=");
        sBuf.append(this.key);
		return this;
	}
	
	protected void URLParser(){
		try {
			url = new URL(sBuf.toString());
		} catch (MalformedURLException me) {
			Log.e(me.getMessage(), "XML parser - " + sBuf.toString());
		}
	}
	
	protected InputStream getInputStream(){
		this.URLParser();
		InputStream input = null;
		
		try {
			// Any IOException is swallowed and null is returned; convertStreamToString turns that
			// into an empty string.
			input = url.openConnection().getInputStream();
		} catch (IOException e1) {
			
		}
		return input;
		
	}
	
	/**
	 * Posts app_id as a form field to the same URL; protocol and IO errors leave the result null.
	 */
	protected InputStream getInputStream(String appID) {
		
		InputStream input = null;
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(sBuf.toString());

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", appID));
	
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			
			HttpEntity entity = response.getEntity();
			// The entity content is returned unread; the caller drains and closes it.
			input = entity.getContent();
	
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		
		return input;
	}

	public ArrayList<InfoPoint> getResult(){
		InputStream tblGoogleJSON = this.getInputStream();
		String temp = convertStreamToString(tblGoogleJSON);
		return this.parsePoints(temp);
	}
	
	public ArrayList<InfoPoint> getResult(String appID){
		InputStream tblGoogleJSON = this.getInputStream(appID);
		String temp = convertStreamToString(tblGoogleJSON);
		return this.parsePoints(temp);
	}
	
    /**
     * Each element of results must have address_components, formatted_address and
     * geometry.location with lat and lng; for example, lat "22.3" is parsed with
     * Double.parseDouble.
     */
    private ArrayList<InfoPoint> parsePoints(String strResponse) {
        JSONObject jsonParent, jsonTemp, geoJson, locJson;
        JSONArray jsonArr, jsonTblPoints;
        HashMap<String, Object> tblPoint;
        ArrayList<HashMap<String, Object>> tblPointsList;
        ArrayList<InfoPoint> tblResultList = new ArrayList<InfoPoint>();
        try {
            jsonParent = new JSONObject(strResponse);
            jsonArr = jsonParent.getJSONArray("results");

            for (int i = 0; i < jsonArr.length(); i++) {
                InfoPoint tp = new InfoPoint();
                tblPointsList = new ArrayList<HashMap<String, Object>>();

                JSONObject jsonGoogleObj = jsonArr.getJSONObject(i);

                jsonTblPoints = jsonGoogleObj.getJSONArray("address_components");
                for (int c = 0; c < jsonTblPoints.length(); c++) {
                    jsonTemp = jsonTblPoints.getJSONObject(c);
                    tblPoint = new HashMap<String, Object>();
                    Iterator<String> itr = jsonTemp.keys();
                    while (itr.hasNext()) {
                        String currentKey = itr.next();
                        // tblPoint is new for each component and the keys are unique, so this
                        // check never matches; every value, arrays included, ends up stored as its
                        // string form.
                        if (tblPoint.get(currentKey) instanceof JSONArray)
                            tblPoint.put(currentKey, jsonTemp.getJSONArray(currentKey));

                        tblPoint.put(currentKey, jsonTemp.getString(currentKey));
                    }
                    tblPointsList.add(tblPoint);

                }
                tp.setAddressFields(tblPointsList);
                tp.setStrFormattedAddress(jsonGoogleObj.getString("formatted_address"));
                geoJson = jsonGoogleObj.getJSONObject("geometry");
                locJson = geoJson.getJSONObject("location");
                tp.setDblLatitude(Double.parseDouble(locJson.getString("lat")));
                tp.setDblLongitude(Double.parseDouble(locJson.getString("lng")));

                tblResultList.add(tp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tblResultList;
    }
	
	
	/**
	 * Lines are joined without separators, which is harmless for JSON. The text is decoded with
	 * the platform default charset, and the stream is closed even after a read error. A failed
	 * request gives no stream and an empty text, which parses to no points.
	 */
	private static String convertStreamToString(InputStream is) {
		if (is == null) return "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e(e.getMessage(), "Google parser, stream2string");
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(e.getMessage(), "Google parser, stream2string");
            }
        }
        return sb.toString();
    }
}
