/*
 * Starts a RememberPasswordTask for the address in the dialog's mail field, passing the app name
 * as the client. A field that is exactly empty shows emptyInputs instead, while spaces alone still
 * count as input.
 */
package com.aldavel;

import android.view.View;

class RememberPasswordClickListener implements android.view.View.OnClickListener {

	//Just holder
	Dialog_Password dialog;
	
	//Ctor
	RememberPasswordClickListener(Dialog_Password dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(!dialog.mailField.getText().toString().equals("")) {		
			new RememberPasswordTask(dialog).execute("android.724", dialog.mailField.getText().toString(), dialog.getString(R.string.app_name));
		} else {
			dialog.statusText.setText(R.string.emptyInputs);
			dialog.statusText.setVisibility(View.VISIBLE);
		}
	}
}
