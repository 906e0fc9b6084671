/*
 * Dialog button handler that logs out of Facebook: it closes the active session, clears its cached
 * token, then dismisses the clicked dialog.
 */
package com.aldavel;

import android.content.DialogInterface;

import com.facebook.Session;

class FacebookMergeLogoutListener implements DialogInterface.OnClickListener {

	//Just holder
	Dialog_FacebookAccountMerge dialog;
	
	//Ctor
	FacebookMergeLogoutListener(Dialog_FacebookAccountMerge dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Session.getActiveSession().closeAndClearTokenInformation();
		dialog.dismiss();
	}
}
