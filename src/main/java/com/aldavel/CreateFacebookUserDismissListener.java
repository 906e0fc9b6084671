/*
 * Button handler for the existing-account alert: it dismisses the alert, then finishes the
 * Dialog_Ask_Password activity that the task holds.
 */
package com.aldavel;

import android.content.DialogInterface;

class CreateFacebookUserDismissListener implements DialogInterface.OnClickListener {

	//Just holder
	CreateFacebookUserTask task;
	
	//Ctor
	CreateFacebookUserDismissListener(CreateFacebookUserTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		task.dialog.finish();
	}
}
