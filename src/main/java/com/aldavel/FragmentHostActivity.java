package com.aldavel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * An older screen that shows one of the program's fragments; back leads to the older screen it
 * names.
 */
abstract class FragmentHostActivity extends Activity {

	abstract Fragment fragment();

	abstract Class<? extends Activity> backTo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, fragment()).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, backTo()));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
