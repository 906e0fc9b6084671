// Stand-in for the old Facebook SDK sample's session events: tells the log that a sign-in happened.
package com.demo.facebook;

import android.util.Log;

public class SessionEvents {
	public static void onLoginSuccess() {
		Log.d("mua", "facebook login success");
	}
}
