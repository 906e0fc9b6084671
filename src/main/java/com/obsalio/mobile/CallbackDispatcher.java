package com.obsalio.mobile;

/**
 * A helper class to dispatch response of a request to callback. The
 * implementations can call {@link Callback#onSuccess(Object)} or
 * {@link Callback#onError(ObsalioException)}.
 *
 */
abstract class CallbackDispatcher {

	/**
	 * This helper method dispatches response to callback. It will call
	 * {@link Callback#onSuccess(Object)} if <code>exception</code> is <code>null</code>
	 * or {@link Callback#onError(ObsalioException)} if <code>exception</code>
	 * is not <code>null</code>
	 */
	static final void dispatch(final Callback callback, final Object result, final ObsalioException exception) {
		// A non-null exception always wins: the result is ignored and only onError runs. Exactly
		// one of the two methods is called.
		if (exception == null) {
			callback.onSuccess(result);
		} else {
			callback.onError(exception);
		}
	}

}
