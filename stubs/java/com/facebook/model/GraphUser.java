/* Stand-in (stubs/) for the Facebook Android SDK 3.x, which is not served. Only the members the app calls. */
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();

	String getFirstName();

	String getLastName();

	String getLink();

	String getUsername();

	Object getProperty(String propertyName);
}
