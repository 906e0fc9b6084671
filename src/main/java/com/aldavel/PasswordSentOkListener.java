/*
 * OK handler for the password-sent alert: it dismisses the alert, then finishes the task's
 * Dialog_Password with RESULT_OK for the activity that started it.
 */
package com.aldavel;

import android.app.Activity;
import android.content.DialogInterface;

class PasswordSentOkListener implements DialogInterface.OnClickListener {

	//Just holder
	RememberPasswordTask task;
	
	//Ctor
	PasswordSentOkListener(RememberPasswordTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		task.dialog.setResult(Activity.RESULT_OK);
		task.dialog.finish();
	}
}
