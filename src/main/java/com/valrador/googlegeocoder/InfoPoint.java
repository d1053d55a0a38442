/*
 * A plain holder for one geocoding result, filled through setters. MainActivity reads the
 * formatted address for history titles and the coordinates for routing.
 */
package com.valrador.googlegeocoder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One geocoding result: its address components, formatted address and location.
 */
public class InfoPoint {
	private ArrayList<HashMap<String, Object>> addressFields;
	private String strFormattedAddress;
	/**
	 * Both coordinates stay 0.0 until they are set.
	 */
	private double dblLatitude;
	private double dblLongitude;

	public void setAddressFields(ArrayList<HashMap<String, Object>> fields) {
		this.addressFields = fields;
	}

	public String getStrFormattedAddress() {
		return strFormattedAddress;
	}

	public void setStrFormattedAddress(String address) {
		this.strFormattedAddress = address;
	}

	public double getDblLatitude() {
		return dblLatitude;
	}

	public void setDblLatitude(double lat) {
		this.dblLatitude = lat;
	}

	public double getDblLongitude() {
		return dblLongitude;
	}

	public void setDblLongitude(double lng) {
		this.dblLongitude = lng;
	}
}
