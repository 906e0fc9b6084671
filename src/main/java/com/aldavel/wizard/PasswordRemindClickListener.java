/*
 * Handles the password-reminder button of RegisterUserTask's existing-account alert. It opens
 * Dialog_Password from Register with request code 991, so Register receives that screen's result,
 * then closes the alert.
 */
package com.aldavel.wizard;

import android.content.DialogInterface;
import android.content.Intent;

import com.aldavel.Dialog_Password;

class PasswordRemindClickListener implements DialogInterface.OnClickListener {
	final RegisterUserTask registerTask;
	
	PasswordRemindClickListener(RegisterUserTask registerTask) {
		super();
		this.registerTask = registerTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final Intent intent = new Intent(this.registerTask.register, Dialog_Password.class);
		this.registerTask.register.startActivityForResult(intent, 991);
		dialog.dismiss();
	}
}
