package com.obsalio.mobile;

/**
 * Tells the caller of SdkClient.init that it has finished, with the installation id.
 */
final class InitCallbacks {

	private InitCallbacks() {
	}

	static void notifyInit(Callback callback) {
		if (callback != null) {
			CallbackDispatcher.dispatch(callback, SdkClient.getInstallationId(), null);
		}
	}
}
