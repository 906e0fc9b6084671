package com.obsalio.mobile;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the app's started activities. The first start opens the app (nm:OpenAppEvent, marked as
 * a push open when the activity came from a notification, whose click is then reported); the last
 * stop closes it (nm:CloseAppEvent with the time spent) and ends the analytics session.
 */
final class LifecycleTracker {

	private static final LifecycleTracker instance = new LifecycleTracker();

	private int started;

	static LifecycleTracker getInstance() {
		return instance;
	}

	synchronized boolean isStarted() {
		return started > 0;
	}

	synchronized void onStart(Activity activity) {
		Intent intent = activity.getIntent();
		boolean fromPush = intent != null && "push_clicked".equals(intent.getStringExtra("push_clicked"));
		if (started++ == 0) {
			LocalSession.getInstance(activity).put("ObsalioEvent", "APP_OPEN_TIME", System.currentTimeMillis());
			ObsalioEvent.notifyAppOpened(fromPush, intent);
		}
		if (fromPush) {
			ObsalioEvent.consumePushIntent(intent);
		}
	}

	synchronized void onStop(Activity activity) {
		if (started > 0 && --started == 0) {
			close();
		}
	}

	/** The app ends now (it crashed): the close event is sent at once. */
	synchronized void stopTracking() {
		if (started > 0) {
			started = 0;
			close();
		}
	}

	private void close() {
		Map<String, TimeSpan> shown = new HashMap<String, TimeSpan>();
		ObsalioEvent.sendCloseAppEvent(ObsalioEvent.getAppOpenTime(), System.currentTimeMillis(), shown);
		SessionManager.endSession();
	}
}
