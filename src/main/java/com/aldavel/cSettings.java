package com.aldavel;

/**
 * The service's settings as the older screens read them.
 */
public class cSettings {
	/** How many days a bought film may be watched. */
	public static int FilmDays;
}
