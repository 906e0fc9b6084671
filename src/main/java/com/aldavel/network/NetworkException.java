package com.aldavel.network;

/**
 * Checked; WebService.getResponse declares it and throws it when the connection fails or times out.
 */
@SuppressWarnings("serial")
public class NetworkException extends Exception {
	public NetworkException(String detailMessage) {
		super(detailMessage);
	}
}
