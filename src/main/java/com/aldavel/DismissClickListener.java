/*
 * Dialog button handler that dismisses the DialogInterface it was clicked on and leaves the
 * Dialog_PasswordChange activity open.
 */
package com.aldavel;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	//Just holder
	Dialog_PasswordChange dialog;
	
	//Ctor
	DismissClickListener(Dialog_PasswordChange dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
