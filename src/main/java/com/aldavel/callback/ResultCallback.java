/*
 * Receives a result as an integer code paired with a text message.
 */
package com.aldavel.callback;

public interface ResultCallback {
	public void onResult(int code, String text);
}
