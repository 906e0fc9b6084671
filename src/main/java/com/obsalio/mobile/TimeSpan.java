package com.obsalio.mobile;

/**
 * How long something lasted, in milliseconds.
 */
final class TimeSpan {

	Long millis;

	TimeSpan(long millis) {
		this.millis = millis;
	}
}
