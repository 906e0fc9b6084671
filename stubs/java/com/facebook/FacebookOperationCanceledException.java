/* Stand-in (stubs/) for the Facebook Android SDK 3.x, which is not served. Only the members the app calls. */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
