/*
 * Cancels the password screen: it reports RESULT_CANCELED to the activity that started it, then
 * finishes it.
 */
package com.aldavel;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

	//Just holder
	Dialog_Password dialog;
	
	//Ctor
	CancelClickListener(Dialog_Password dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.setResult(Activity.RESULT_CANCELED);
		dialog.finish();
	}
}
