/*
 * Shows the progress bar of the task's dialog; RememberPasswordTask posts it with runOnUiThread
 * from its worker thread.
 */
package com.aldavel;

import android.view.View;

class ShowProgressRunnable implements Runnable {

	//Just holder
	RememberPasswordTask task;
	
	//Ctor
	ShowProgressRunnable(RememberPasswordTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.dialog.progressBar.setVisibility(View.VISIBLE);
	}

}
