/*
 * Forwards every Facebook session status change to
 * Dialog_FacebookAccountMerge.onSessionStateChanged, passing the session, state and any exception
 * through unchanged.
 */
package com.aldavel;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;

class FacebookMergeSessionCallback implements StatusCallback {

	//Just holder
	Dialog_FacebookAccountMerge dialog;
	
	//Ctor
	FacebookMergeSessionCallback(Dialog_FacebookAccountMerge dialog) {
		this.dialog = dialog;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		dialog.onSessionStateChanged(session, state, exception);
	}			
}
