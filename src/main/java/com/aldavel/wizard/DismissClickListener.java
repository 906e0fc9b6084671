/*
 * Closes the dialog whose button was clicked; it serves as the Close button of RegisterUserTask's
 * existing-account alert.
 */
package com.aldavel.wizard;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final RegisterUserTask registerTask;
	
	DismissClickListener(RegisterUserTask registerTask) {
		super();
		this.registerTask = registerTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
