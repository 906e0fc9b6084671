package com.aldavel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Facebook sign-up: a Facebook account that no user has yet gets a password here (extras "email"
 * and "facebookId"); submit creates the account (CreateFacebookUserTask), then signs it in
 * (FacebookSignUpLoginTask) and closes with RESULT_OK.
 */
public class Dialog_Ask_Password extends Activity {
	Activity activity;
	String email;
	String facebookId;
	EditText passwordField;
	ProgressBar loadingBar;
	TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ask_password);
		activity = this;
		email = getIntent().getStringExtra("email");
		facebookId = getIntent().getStringExtra("facebookId");

		passwordField = (EditText) findViewById(R.id.dialogAskPassword_password);
		loadingBar = (ProgressBar) findViewById(R.id.dialogAskPassword_progressBar);
		statusText = (TextView) findViewById(R.id.dialogAskPassword_status);
		((TextView) findViewById(R.id.dialogAskPassword_email)).setText(email);
		((Button) findViewById(R.id.dialogAskPassword_submit)).setOnClickListener(new PasswordSubmitListener(this));
		((Button) findViewById(R.id.dialogAskPassword_cancel)).setOnClickListener(new PasswordCancelListener(this));
	}
}
