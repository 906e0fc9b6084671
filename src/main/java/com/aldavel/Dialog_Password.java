/*
 * Shows a form for requesting a forgotten password by email. onCreate binds the views, hides the
 * progress bar, may prefill the address from Settings2.userName, and hands the send and cancel
 * clicks to RememberPasswordClickListener and CancelClickListener, each given this activity.
 */
package com.aldavel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldavel.entity.Settings2;

public class Dialog_Password extends Activity {
	TextView statusText;
	EditText mailField;
	Button sendButton;
	Button cancelButton;
	ProgressBar progressBar;
	String isSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_password);

		// Any exception during setup is only logged under the tag "hata"; the activity stays open
		// with whatever views and listeners were set before the failure.
		try 
		{
			progressBar = (ProgressBar) findViewById(R.id.dialogPassword_progressBar1);
			statusText = (TextView) findViewById(R.id.textViewStatus);
			mailField = (EditText) findViewById(R.id.dialogPassword_mail);
			sendButton = (Button) findViewById(R.id.dialogPassword_giris);
			cancelButton = (Button) findViewById(R.id.dialogPassword_iptal);
			progressBar.setVisibility(View.GONE);
			
			// Prefills the field only when the stored userName looks like an email (contains "@").
			// A null or plain userName leaves the field empty.
			if (Settings2.userName != null && Settings2.userName.contains("@")) {
				mailField.setText(Settings2.userName);
			}
			
			sendButton.setOnClickListener(new RememberPasswordClickListener(this));
			cancelButton.setOnClickListener(new CancelClickListener(this));
		}
		catch (Exception e) {
			Log.v("hata","Dialog_Password onCreate  : "+e.toString());
		}
	}
}
