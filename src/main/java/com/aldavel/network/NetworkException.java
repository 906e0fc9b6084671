package com.aldavel.network;

/**
 * Checked, but WebService throws it without declaring it anywhere.
 */
@SuppressWarnings("serial")
public class NetworkException extends Exception {
	public NetworkException(String detailMessage) {
		super(detailMessage);
	}
}
