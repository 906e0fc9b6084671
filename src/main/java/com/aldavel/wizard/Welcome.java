/*
 * Shows the welcome screen full-screen with no title bar and routes its three buttons to one click
 * handler. That handler opens sign-up, sign-in or neither, then closes the screen.
 */
package com.aldavel.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.aldavel.Dialog_Login;
import com.aldavel.Dialog_SignUp;
import com.aldavel.R;
import com.aldavel.cUser;

/**
 * The older home's first-run wizard: sign up, sign in, or go on as a guest. Shown once.
 */
public class Welcome extends com.aldavel.wizard.Base implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wizard_welcome);
		// Marked as shown on creation, before any choice, so leaving with back also counts as
		// shown.
		cUser.isWizardShowedOnce = true;
		findViewById(R.id.welcome_register).setOnClickListener(this);
		findViewById(R.id.welcome_login).setOnClickListener(this);
		findViewById(R.id.welcome_later).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.welcome_register) {
			startActivity(new Intent(this, Dialog_SignUp.class));
		} else if (v.getId() == R.id.welcome_login) {
			startActivity(new Intent(this, Dialog_Login.class));
		}
		// Runs for every button, the later one included; a started dialog then has no welcome
		// screen to go back to.
		finish();
	}
}
