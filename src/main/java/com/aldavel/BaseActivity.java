/*
 * Base for the app's activities: on create it publishes its ImageLoader singleton to
 * cParameters.ImageLoader, where adapters read it, and takes the shared analytics tracker from
 * cParameters; on destroy it ends the tracker session and sends pending hits.
 */
package com.aldavel;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean instanceStateSaved;
	GoogleAnalyticsTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cParameters.ImageLoader = imageLoader;
		 tracker = cParameters.tracker;
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		instanceStateSaved = true;
	}

	@Override
	protected void onDestroy() {

		// The image loader is stopped only when onSaveInstanceState was not called before this
		// destroy.
		if (!instanceStateSaved) {
			imageLoader.stop();
		}

		 // Close Google Analytics Session
			tracker.stopSession();
			tracker.dispatch(); 

		super.onDestroy();
	}
	
	public void setCustomVariable(int pos,String cName,String cValue,int cScope)
	{
		tracker.setCustomVar(pos,cName,cValue,cScope);
		tracker.dispatch();
	}
	
	public void setTracker(String actName)
	{
		// Page views are sent as a path, e.g. "Home" becomes "/Home", and dispatched at once.
		tracker.trackPageView("/"+actName);
		tracker.dispatch();
	}
}
