package com.obsalio.mobile;

/**
 * Holds a key together with its timestamp. Both are boxed types and are stored exactly as given,
 * including null.
 */
final class TimestampedKey {
	
	/**
	 * Unique key string
	 */
	private String key;
	
	/**
	 * Timestamp of the key
	 */
	private Long timestamp;
	
	/**
	 * Creates an instance of {@link TimestampedKey}
	 * @param key Unique key
	 * @param timestamp Timestamp of the key
	 */
	public TimestampedKey(String key, Long timestamp) {
		super();
		this.key = key;
		this.timestamp = timestamp;
	}

}
