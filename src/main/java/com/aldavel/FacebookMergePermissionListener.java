/*
 * Dialog button handler that asks Facebook for the user_friends and email read permissions. With
 * an open session it requests them on that session, with the merge dialog as the activity. With no
 * session or a closed one, it clicks the dialog's login button instead. Either way the clicked
 * dialog is dismissed.
 */
package com.aldavel;

import android.content.DialogInterface;

import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;

class FacebookMergePermissionListener implements DialogInterface.OnClickListener {

	//Just holder
	Dialog_FacebookAccountMerge dialog;
	
	//Ctor
	FacebookMergePermissionListener(Dialog_FacebookAccountMerge dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Session session = Session.getActiveSession();
        if (session != null && !session.isClosed()) {
            session.requestNewReadPermissions(
            		new NewPermissionsRequest(this.dialog, "user_friends", "email")
            );
        } else {
        	this.dialog.loginButton.performClick();
        }
        
        dialog.dismiss();
	}
}
