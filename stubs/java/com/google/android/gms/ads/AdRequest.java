package com.google.android.gms.ads;

/**
 * Stand-in (stubs/) for Google Mobile Ads' AdRequest, which is not served: a request for an ad,
 * built with its Builder.
 */
public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
