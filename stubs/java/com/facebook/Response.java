/* Stand-in (stubs/) for the Facebook Android SDK 3.x, which is not served. Only the members the app calls. */
package com.facebook;

public class Response {

	private final String rawResponse;

	public Response(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	public String getRawResponse() {
		return rawResponse;
	}
}
