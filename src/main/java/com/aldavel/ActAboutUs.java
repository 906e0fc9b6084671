package com.aldavel;

import android.app.Activity;
import android.app.Fragment;

/**
 * The older settings' "about" page: the program's FragmentAboutUs in a screen of its own; back leads to ActSettings.
 */
public class ActAboutUs extends FragmentHostActivity {

	@Override
	Fragment fragment() {
		return new FragmentAboutUs();
	}

	@Override
	Class<? extends Activity> backTo() {
		return ActSettings.class;
	}
}
