/* Stand-in (stubs/) for the Facebook Android SDK 3.x, which is not served. Only the members the app calls. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context) {
		Log.d("mua", "facebook app events: activate " + context.getClass().getSimpleName());
	}

	public static void deactivateApp(Context context) {
		Log.d("mua", "facebook app events: deactivate " + context.getClass().getSimpleName());
	}
}
