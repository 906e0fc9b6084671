package com.obsalio.mobile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Questions the SDK asks about the device and the app: a granted permission, a network, a tablet
 * screen, an activity of the app on screen.
 */
final class PermissionChecker {

	private PermissionChecker() {
	}

	static boolean hasPermission(Context context, String permission) {
		return context != null && context.getPackageManager().checkPermission(permission,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	static boolean isAppStarted() {
		return LifecycleTracker.getInstance().isStarted();
	}
}
