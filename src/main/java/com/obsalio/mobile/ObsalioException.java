package com.obsalio.mobile;

/**
 * Exception class for Obsalio-specific issues.
 */
public class ObsalioException extends Exception {

	/**
	 * Set to -1 when the exception is built from a cause alone.
	 */
	private int errorCode;

	/**
	 * Initializes a new instance with the specified error code and message.
	 */
	public ObsalioException(ErrorCode errorCode, String message) {
		super(message);
		this.errorCode = errorCode.getCode();
	}

	/**
	 * Initializes a new instance with the specified message and root cause.
	 */
	public ObsalioException(String message, Throwable cause) {
		super(message, cause);
		this.errorCode = -1;
	}

	/**
	 * Initializes a new instance with the specified root cause.
	 */
	public ObsalioException(Throwable cause) {
		super(cause);
		this.errorCode = -1;
	}
}
