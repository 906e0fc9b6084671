package com.google.android.gms.common.api;

/**
 * Stand-in (stubs/) for Google Play services' Api: names one API a GoogleApiClient connects to.
 */
public final class Api {

	public final String name;

	public Api(String name) {
		this.name = name;
	}
}
