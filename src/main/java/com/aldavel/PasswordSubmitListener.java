/*
 * Click handler for the password dialog's submit button. A non-empty password shows the loading
 * bar and starts CreateFacebookUserTask with email, Facebook id and password, in that order. An
 * empty password shows the empty-inputs status text instead.
 */
package com.aldavel;

import android.view.View;

class PasswordSubmitListener implements View.OnClickListener
{
	final Dialog_Ask_Password dialog;
	PasswordSubmitListener(Dialog_Ask_Password dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		Boolean isEmptyInputs = false;

		if (!dialog.passwordField.getText().toString().equals(""))
		{
			dialog.loadingBar.setVisibility(View.VISIBLE);
			(new CreateFacebookUserTask(dialog)).execute(new String[] { dialog.email, dialog.facebookId, dialog.passwordField.getText().toString() });
		}
		else
		{
			isEmptyInputs = true;
		}

		if (isEmptyInputs)
		{
			dialog.statusText.setText(R.string.emptyInputs);
			dialog.statusText.setVisibility(View.VISIBLE);
		}
	}

}
