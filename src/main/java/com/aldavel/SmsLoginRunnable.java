/*
 * Wraps ActivityLoginSms.readSmsCode so that it can be posted or run as a Runnable.
 */
package com.aldavel;

class SmsLoginRunnable implements Runnable {
	final ActivityLoginSms activity;
	SmsLoginRunnable(ActivityLoginSms activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.readSmsCode();
	}
}
