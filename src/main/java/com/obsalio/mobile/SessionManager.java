package com.obsalio.mobile;

import java.util.UUID;

/**
 * The analytics session: one id from the first request of a run of the app until the app goes to
 * the background (LifecycleTracker ends it).
 */
final class SessionManager {

	private static String sessionId;

	private SessionManager() {
	}

	static synchronized String getSessionId() {
		if (sessionId == null) {
			sessionId = UUID.randomUUID().toString();
		}
		return sessionId;
	}

	static synchronized void endSession() {
		sessionId = null;
	}
}
