package com.google.android.gms.location;

/**
 * Stand-in (stubs/) for Google Play services' LocationRequest: how often and after how much
 * movement location updates are wanted.
 */
public class LocationRequest {

	long interval = 3600000L;
	long fastestInterval = 600000L;
	float smallestDisplacement;
	int priority = 102;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setSmallestDisplacement(float meters) {
		smallestDisplacement = meters;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
