package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (stubs/) for Google Play services' LocationServices. Its fused location provider is
 * the device's own LocationManager: updates from the network provider (GPS for high accuracy,
 * priority 100) at the request's interval and displacement, handed to the listener on the main
 * thread.
 */
public class LocationServices {

	public static final Api API = new Api("LocationServices.API");

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	/** The fused provider of the stand-in. */
	public static final class FusedLocationProviderApi {

		private final Map<LocationListener, android.location.LocationListener> active =
				new HashMap<LocationListener, android.location.LocationListener>();

		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
				final LocationListener listener) {
			LocationManager lm = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
			android.location.LocationListener forward = new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
				}
			};
			String provider = request.priority == 100 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
			try {
				lm.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, forward, Looper.getMainLooper());
				synchronized (active) {
					active.put(listener, forward);
				}
			} catch (SecurityException | IllegalArgumentException e) {
				android.util.Log.d("mua", "location updates refused: " + e);
			}
		}

		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			android.location.LocationListener forward;
			synchronized (active) {
				forward = active.remove(listener);
			}
			if (forward != null) {
				((LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forward);
			}
		}
	}
}
