/*
 * Builds a driving directions query from two coordinates plus the caller's extra parameters, reads
 * the whole HTTP answer as one string, and hands it to DirectionParser. The parser turns the first
 * leg of the first route into a Route. A network failure, a JSON failure or a status other than OK
 * all end in null rather than an exception.
 */
package com.evnovan.taxi.tools;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Asks the app's server for a driving route, answered in the Directions web service's JSON form.
 * The system property taximeter.server points it at another server.
 */
public class MapDirection {
	private static final String BASE_URL =
			System.getProperty("taximeter.server", "http://taximeter.example") + "/directions/?";

	/**
	 * params is appended to the query as given; returns null when there is no route or the
	 * request fails.
	 */
	public static Route directions(LatLng from, LatLng to, String params) {
		// params goes in unescaped after mode=driving, so it must start with '&', for example
		// "&alternatives=true".
		String url = BASE_URL + "origin=" + from.latitude + "," + from.longitude
				+ "&destination=" + to.latitude + "," + to.longitude + "&sensor=false&mode=driving" + params;
		try {
			InputStream input = new URL(url).openStream();
			// The \A delimiter makes the first token the whole stream; an empty answer becomes "",
			// fails to parse and yields null.
			Scanner scanner = new Scanner(input, "UTF-8").useDelimiter("\\A");
			String json = scanner.hasNext() ? scanner.next() : "";
			input.close();
			return new DirectionParser(json).parse();
		} catch (IOException e) {
			Log.e("MapDirection", "directions request failed: " + url);
			return null;
		}
	}

	/**
	 * Reads the first leg of the first route; the points are those of all its steps in order.
	 */
	static class DirectionParser implements Parser {
		private final String json;

		DirectionParser(String _json) {
			json = _json;
		}

		public Route parse() {
			try {
				JSONObject answer = new JSONObject(json);
				// A status such as ZERO_RESULTS means there is no route, and null is returned.
				if (!"OK".equals(answer.getString("status"))) return null;
				JSONObject leg = answer.getJSONArray("routes").getJSONObject(0)
						.getJSONArray("legs").getJSONObject(0);
				JSONArray steps = leg.getJSONArray("steps");
				ArrayList<LatLng> points = new ArrayList<LatLng>();
				List<String> polylines = new ArrayList<String>();
				for (int i = 0; i < steps.length(); i++) {
					String polyline = steps.getJSONObject(i).getJSONObject("polyline").getString("points");
					polylines.add(polyline);
					points.addAll(PolyUtil.decode(polyline));
				}
				// The leg's duration value is in seconds and its distance in metres, passed in
				// that order to Route.
				return new Route(leg.getString("start_address"), leg.getString("end_address"),
						leg.getJSONObject("duration").getInt("value"),
						leg.getJSONObject("distance").getInt("value"), points, polylines);
			} catch (JSONException e) {
				Log.e("MapDirection", "unreadable directions answer");
				return null;
			}
		}
	}
}
