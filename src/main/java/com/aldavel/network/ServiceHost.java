package com.aldavel.network;

/**
 * The one setting that points every host the app names at another server: the system property
 * "aldavel.service" (host:port, plain http). Unset, each URL stays as the code names it.
 */
public final class ServiceHost {

	public static String override = System.getProperty("aldavel.service");

	private ServiceHost() {
	}

	/** The URL with its scheme and host replaced by the override, when there is one. */
	public static String url(String url) {
		if (override == null || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		int end = start < 0 ? -1 : url.indexOf('/', start + 3);
		return "http://" + override + (end < 0 ? "/" : url.substring(end));
	}
}
