/*
 * Holds one parsed route as read-only values; the constructor takes duration before distance, and
 * both are ints.
 */
package com.evnovan.taxi.tools;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * One driving route: its end names, duration in seconds, distance in metres, the points of the
 * whole route and its encoded step polylines.
 */
public class Route {
	private String fromName;
	private String toName;
	private int duration;
	private int distance;
	private ArrayList<LatLng> points;
	private List<String> polylines;

	public Route(String _fromName, String _toName, int _duration, int _distance,
			ArrayList<LatLng> _points, List<String> _polylines) {
		fromName = _fromName;
		toName = _toName;
		duration = _duration;
		distance = _distance;
		points = _points;
		polylines = _polylines;
	}

	public String getFromName() {
		return fromName;
	}

	public String getToName() {
		return toName;
	}

	public int getDuration() {
		return duration;
	}

	public int getDistance() {
		return distance;
	}

	/**
	 * Returns the list it was given rather than a copy, so a caller that changes it changes this
	 * route.
	 */
	public ArrayList<LatLng> getPoints() {
		return points;
	}

	public List<String> getPolylines() {
		return polylines;
	}
}
