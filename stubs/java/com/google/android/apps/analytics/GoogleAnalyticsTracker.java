package com.google.android.apps.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for Google Analytics v1's GoogleAnalyticsTracker, which is not served. Page
 * views and custom variables are queued as hits; dispatch() hands the queued hits to the log and
 * empties the queue; stopSession() ends the session, after which nothing more is queued.
 */
public class GoogleAnalyticsTracker {

	private final List<String> hits = new ArrayList<String>();
	private boolean stopped;

	public void trackPageView(String page) {
		queue("pageview " + page);
	}

	public void setCustomVar(int index, String name, String value, int scope) {
		queue("var " + index + " " + name + "=" + value + " scope " + scope);
	}

	public synchronized boolean dispatch() {
		if (hits.isEmpty()) {
			return false;
		}
		for (String hit : hits) {
			Log.d("mua", "analytics hit: " + hit);
		}
		hits.clear();
		return true;
	}

	public synchronized void stopSession() {
		stopped = true;
	}

	private synchronized void queue(String hit) {
		if (!stopped) {
			hits.add(hit);
		}
	}
}
