/*
 * Asks the user whether to activate a phone number now. The two buttons are told apart by their
 * view tags rather than their ids. "activate" opens the Activate screen and "nope" just closes
 * this one. In both cases this screen is finished, so Back does not return to it.
 */
package com.aldavel.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.aldavel.R;

public class ActivateOrNot extends com.aldavel.wizard.Base implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wizard_choose_activate_or_not);
		
		TextView doYouWannaActivate = (TextView) findViewById(R.id.do_you_wanna_activate);
		Button buttonActivate = (Button) findViewById(R.id.button_activate);
		Button buttonNope = (Button) findViewById(R.id.button_nope);
		doYouWannaActivate.setText(Html.fromHtml(getString(R.string.wizard_do_you_wanna_activate)));
		buttonActivate.setOnClickListener(this);
		buttonNope.setOnClickListener(this);
    }

	@Override
	public void onClick(View v)
	{
		Button sender = (Button) v;
		if (sender.getTag().equals("activate")) {
			Intent intent = new Intent(this, Activate.class);
			startActivity(intent);
			// Finishing here removes this choice screen from the back stack, so leaving Activate
			// does not show the question again.
			finish();
		} else if (sender.getTag().equals("nope")) {
			finish();
		}
	}
}
