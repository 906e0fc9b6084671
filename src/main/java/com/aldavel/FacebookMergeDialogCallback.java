/*
 * Callback for a Facebook SDK dialog opened from Dialog_FacebookAccountMerge. Both outcomes only
 * write a debug log line, the error case using the exception's toString, and neither touches the
 * dialog.
 */
package com.aldavel;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.PendingCall;

class FacebookMergeDialogCallback implements FacebookDialog.Callback {

	//Just holder
	Dialog_FacebookAccountMerge dialog;
	
	//Ctor
	FacebookMergeDialogCallback(Dialog_FacebookAccountMerge dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onComplete(PendingCall pendingCall, Bundle data) {
		Log.d("mua", "Success!");
	}

	@Override
	public void onError(PendingCall pendingCall, Exception error, Bundle data) {
		Log.d("mua", String.format("Error: %s", error.toString()));
	}
}
