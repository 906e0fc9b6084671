package com.google.android.gms.common;

/**
 * Stand-in (stubs/) for Google Play services' exception thrown when the Play services app is
 * missing; it carries the connection result's error code.
 */
public class GooglePlayServicesNotAvailableException extends Exception {

	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		this.errorCode = errorCode;
	}
}
