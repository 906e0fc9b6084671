package com.aldavel;

import android.app.Activity;
import android.app.Fragment;

/**
 * The older support page's licences: the program's FragmentOpenSourceLicenses in a screen of its own; back leads to ActSupport.
 */
public class ActOpenSourceLicenses extends FragmentHostActivity {

	@Override
	Fragment fragment() {
		return new FragmentOpenSourceLicenses();
	}

	@Override
	Class<? extends Activity> backTo() {
		return ActSupport.class;
	}
}
