package com.aldavel;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.aldavel.entity.AppState;

/**
 * Base of the program's screens: keeps the screen in front as currentActivity, reads the
 * connection type into the device info on create (no connection: the no-connection notice, then
 * finish), and tracks page views.
 */
public class BaseFragmentActivity extends FragmentActivity {

	public static BaseFragmentActivity currentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		AppState.getDeviceInfo().connectionType = new Utils().getNetworkStatus(this);
		if (AppState.getDeviceInfo().connectionType == ConnectionType.NoConnection) {
			Utils.showNoConnectionAndFinish(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	public void setTracker(String actName) {
		UILApplication.trackPageView(actName);
	}

	/** Ends the analytics session. */
	public void StopTrack() {
		GoogleAnalyticsTracker tracker = AppState.tracker;
		if (tracker != null) {
			tracker.stopSession();
			tracker.dispatch();
		}
	}
}
