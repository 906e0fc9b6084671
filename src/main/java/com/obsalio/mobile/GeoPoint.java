/*
 * Holds a longitude and latitude with getters only; both start at 0.0.
 */
package com.obsalio.mobile;

/**
 * Holds the geographical coordinates.
 */
public class GeoPoint {

	private double longitude;
	private double latitude;

	public GeoPoint() {
		super();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
