package com.aldavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The older settings' "about" page: the program's FragmentAboutUs in a screen of its own; back leads to ActSettings.
 */
public class ActAboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new FragmentAboutUs()).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, ActSettings.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
