/*
 * Connects by package presence alone, unlike the real client, which also rejects an outdated Play
 * services app and binds to its service.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for Google Play services' GoogleApiClient. connect() reports, on the main
 * thread, onConnected when the Play services app is on the device (GooglePlayServicesUtil) and
 * onConnectionFailed otherwise; disconnect() ends the connection.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<Api> apis = new ArrayList<Api>();
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failures = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failures.add(listener);
			return this;
		}

		/**
		 * Builds even with no API added and never reads the added ones, where the real build()
		 * throws IllegalStateException when none was added.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	public final Context context;
	private final Builder builder;
	private boolean connected;

	private GoogleApiClient(Builder builder) {
		this.builder = builder;
		this.context = builder.context;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
				connected = code == ConnectionResult.SUCCESS;
				if (connected) {
					for (ConnectionCallbacks c : builder.callbacks) {
						c.onConnected(null);
					}
				} else {
					for (OnConnectionFailedListener l : builder.failures) {
						l.onConnectionFailed(new ConnectionResult(code));
					}
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
