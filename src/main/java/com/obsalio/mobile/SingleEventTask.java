/*
 * Runs one postEvent call as a BackgroundTask, so network work and retry storage happen off the
 * caller's thread.
 */
package com.obsalio.mobile;

import org.json.JSONObject;

final class SingleEventTask extends BackgroundTask {

	final String eventKey;
	final JSONObject eventData;

	SingleEventTask(Callback callback, String eventKey, JSONObject data) {
		super(callback);
		this.eventKey = eventKey;
		this.eventData = data;
	}

	@Override
	public Object doInBackground() {
		return send();
	}

	public Void send() {
		try {
			ObsalioEvent.postEvent(eventKey, eventData);
		}
		catch (Exception e) {
			// Exceptions from postEvent are logged here so the background task always returns
			// null.
			Logger.warning(ObsalioEvent.TAG, "Sending event is failed.", e);
		}

		return null;
	}
}
