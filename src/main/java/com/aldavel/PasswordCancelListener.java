/*
 * Click handler for the password dialog's cancel button; it finishes the dialog without submitting
 * anything.
 */
package com.aldavel;

import android.view.View;

class PasswordCancelListener implements View.OnClickListener
{
	final Dialog_Ask_Password dialog;
	PasswordCancelListener(Dialog_Ask_Password dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.finish();
	}

}
