package com.google.android.gms.common;

/**
 * Stand-in (stubs/) for Google Play services' exception thrown when the Play services app is
 * present but must be updated or enabled by the user.
 */
public class GooglePlayServicesRepairableException extends Exception {

	public GooglePlayServicesRepairableException(String message) {
		super(message);
	}
}
