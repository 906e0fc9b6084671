package com.google.android.gms.ads;

/**
 * Stand-in (stubs/) for Google Play services' AdMob AdRequest, which is not served: a request
 * for an ad, with no targeting.
 */
public class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
