package com.obsalio.mobile;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * The device's push state, kept in the "pushSettings" file: the GCM token and registration id,
 * whether the push server holds the registration, and the retry backoff. register() asks GCM for
 * a registration id on a worker task (GcmRegisterTask).
 */
final class PushPreferences {

	private static final String FILE = "pushSettings";

	/** Marks the RETRY broadcasts this SDK schedules. */
	static final String tokenKey = "com.obsalio.mobile.gcm.retry";

	static final int maxBackoff = 3600000;

	private static final int defaultBackoff = 3000;

	private PushPreferences() {
	}

	/** GCM delivers only to devices with the Google services framework. */
	static void checkDevice(Context context) throws PackageManager.NameNotFoundException {
		context.getPackageManager().getPackageInfo("com.google.android.gsf", 0);
	}

	/** The app must ask for the permission to receive GCM messages. */
	static void checkManifest(Context context) throws PackageManager.NameNotFoundException {
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions == null
				|| !Arrays.asList(info.requestedPermissions).contains("com.google.android.c2dm.permission.RECEIVE")) {
			throw new IllegalStateException("Permission com.google.android.c2dm.permission.RECEIVE is not requested");
		}
	}

	static void register(Context context, String[] senderIds) {
		new GcmRegisterTask(context, senderIds).execute();
	}

	static String getRegistrationId(Context context) {
		return LocalSession.getInstance(context).getString(FILE, "registrationId", "");
	}

	static void saveRegistrationId(Context context, String registrationId) {
		LocalSession.getInstance(context).put(FILE, "registrationId", registrationId);
	}

	static void clearRegistrationId(Context context) {
		LocalSession.getInstance(context).put(FILE, "registrationId", "");
	}

	static boolean isRegisteredOnServer(Context context) {
		return LocalSession.getInstance(context).getBoolean(FILE, "registeredOnServer", false);
	}

	static void setRegisteredOnServer(Context context, boolean registered) {
		LocalSession.getInstance(context).put(FILE, "registeredOnServer", registered);
	}

	static String getToken(Context context) {
		return LocalSession.getInstance(context).getString(FILE, "token", "");
	}

	static void saveToken(Context context, String token) {
		LocalSession.getInstance(context).put(FILE, "token", token);
	}

	static void clearToken(Context context) {
		saveToken(context, "");
	}

	static int getBackoff(Context context) {
		return LocalSession.getInstance(context).getInt(FILE, "backoff", defaultBackoff);
	}

	static void setBackoff(Context context, int backoff) {
		LocalSession.getInstance(context).put(FILE, "backoff", backoff);
	}

	static void clearBackoff(Context context) {
		setBackoff(context, defaultBackoff);
	}
}
