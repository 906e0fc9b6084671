package com.obsalio.mobile;

/**
 * Available push types in SdkClient.
 */

public enum PushType {

	/**
	 * There is no popup constant; PopupService requests "POPUP" as a plain string.
	 */
	RICH, STANDARD, URLPUSH, INTERACTIVE;

}
