package com.obsalio.mobile;

/**
 * Unchecked exception for misuse of the SDK (missing init, api key or permission).
 */
public class ObsalioRuntimeException extends RuntimeException {

	public ObsalioRuntimeException(String message) {
		super(message);
	}

	public ObsalioRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
