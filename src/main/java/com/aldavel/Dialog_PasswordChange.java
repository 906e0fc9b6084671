/*
 * Checks a new password entered twice and, if it passes, runs ChangePasswordTask with the current
 * and new passwords; a failed check shows an alert instead. onCreate binds the three fields and
 * hides the progress bar. The clicked view's tag picks the branch: "update" validates and submits,
 * "cancel" finishes.
 */
package com.aldavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Dialog_PasswordChange extends Activity implements View.OnClickListener {
	TextView statusText;
	EditText currentPassword;
	EditText newPassword;
	EditText confirmPassword;
	ProgressBar progressBar;
	UserStore userStore;

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();

		if (tag != null) {
			if (tag.equals("update")) {
				try {
					String errorMsg = "";
					String newPass = newPassword.getText().toString();
					
					// The mismatch check comes first and the length check runs only when the
					// fields match, so at most one message shows: "abc"/"abc" gets the length
					// error, "abcdef"/"abcdeg" the mismatch error.
					if (!newPass.equals(confirmPassword.getText().toString())) {
						errorMsg += "Girdiğiniz şifreler birbiriyle uyuşmuyor.";
					} else {
						if (newPass.length() < 6) {
							errorMsg += "Şifreniz en az 6 karakterden oluşmalı.";
						}
					}

					if (errorMsg.length() > 0) {
						new AlertDialog.Builder(Dialog_PasswordChange.this).setMessage(errorMsg).setCancelable(true)
								.setPositiveButton(getString(R.string.ok), new DismissClickListener(this)).create().show();
					} else {
						// 1. current password 2. new password
						new ChangePasswordTask(this).execute(currentPassword.getText().toString(), newPass);						
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(confirmPassword.getWindowToken(), 0);
					}
				} catch (Exception e) {
					// Any failure while validating or starting the task is only logged; no alert
					// reaches the user.
					Log.d("mua", getClass().getSimpleName() + " error : " + e.toString());
				}
			} else if (tag.equals("cancel")) {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_password_change);

		userStore = new UserStore(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		statusText = (TextView) findViewById(R.id.textViewStatus);
		currentPassword = (EditText) findViewById(R.id.editTextCurrentPassword);
		newPassword = (EditText) findViewById(R.id.editTextNewPassword1);
		confirmPassword = (EditText) findViewById(R.id.editTextNewPassword2);
		progressBar.setVisibility(View.GONE);
	}
}
