package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in (stubs/) for Google Play services' GoogleCloudMessaging, which is not served. register()
 * gives the app a registration id for its sender ids and keeps which app holds it; deliver() is
 * GCM handing a message to that app: the broadcast com.google.android.c2dm.intent.RECEIVE, with
 * the message's data as extras, to the app's receiver (a test or the push server stand-in calls
 * it). unregister() drops the app's id, after which nothing is delivered to it.
 */
public class GoogleCloudMessaging {

	private static final Map<String, Context> registered = new HashMap<String, Context>();

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		synchronized (registered) {
			for (Map.Entry<String, Context> e : registered.entrySet()) {
				if (e.getValue().getPackageName().equals(context.getPackageName())) {
					e.setValue(context);
					return e.getKey();
				}
			}
			String id = "gcm-" + UUID.randomUUID();
			registered.put(id, context);
			return id;
		}
	}

	public void unregister() throws IOException {
		synchronized (registered) {
			registered.values().removeIf(c -> c.getPackageName().equals(context.getPackageName()));
		}
	}

	/** Delivers a message to the app holding the registration id; false when none holds it. */
	public static boolean deliver(String registrationId, Map<String, String> data) {
		Context app;
		synchronized (registered) {
			app = registered.get(registrationId);
		}
		if (app == null) {
			return false;
		}
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.setPackage(app.getPackageName());
		intent.addCategory(app.getPackageName());
		for (Map.Entry<String, String> e : data.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		app.sendBroadcast(intent);
		return true;
	}
}
