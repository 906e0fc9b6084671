package com.aldavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The older support page's licences: the program's FragmentOpenSourceLicenses in a screen of its own; back leads to ActSupport.
 */
public class ActOpenSourceLicenses extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new FragmentOpenSourceLicenses()).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, ActSupport.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
