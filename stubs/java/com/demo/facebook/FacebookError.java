// Stand-in for the old Facebook SDK's error; an Error (not an Exception), as the callers' catch order needs.
package com.demo.facebook;

public class FacebookError extends Error {
	public FacebookError(String message) {
		super(message);
	}
}
