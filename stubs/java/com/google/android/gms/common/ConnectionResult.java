package com.google.android.gms.common;

/**
 * Stand-in (stubs/) for Google Play services' ConnectionResult: the outcome of checking for, or
 * connecting to, the Play services app.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	/** Whether the user can mend the failure (only a missing app is taken as mendable here). */
	public boolean hasResolution() {
		return errorCode == SERVICE_MISSING;
	}
}
