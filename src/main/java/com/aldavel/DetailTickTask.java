/*
 * Timer task that, each time it fires, posts the activity's uiRunnable to the UI thread so the
 * playback updates can touch views.
 */
package com.aldavel;

import java.util.TimerTask;

class DetailTickTask extends TimerTask
{
	final ActivityProductDetail activity;

	DetailTickTask(ActivityProductDetail activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.runOnUiThread(activity.uiRunnable);
	}
}
