package com.aldavel;

import android.app.Activity;
import android.app.Fragment;

/**
 * The older settings' account page: the program's FragmentAccountSettings in a screen of its own; back leads to ActSettings.
 */
public class ActAccountSettings extends FragmentHostActivity {

	@Override
	Fragment fragment() {
		return new FragmentAccountSettings();
	}

	@Override
	Class<? extends Activity> backTo() {
		return ActSettings.class;
	}
}
