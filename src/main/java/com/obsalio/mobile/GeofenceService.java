/*
 * Runs as a started Android service that subscribes to fused location updates from Google Play
 * Services and reports each fix as a "nm:UserLocationChangedEvent" event. onCreate builds a
 * LocationRequest from the "geoFenceSettings" values in LocalSession and creates a
 * GoogleApiClient. onStartCommand connects the client, onConnected then requests updates, and
 * onConnectionSuspended and onDestroy remove them. Each fix is first checked against AppConfig,
 * then written into the stored app info JSON and sent with a background flag. The static context
 * set through setContext is shared by stopTracking and the permission check, and onLocationChanged
 * refreshes it.
 */
package com.obsalio.mobile;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Static so that stopTracking can reach it without an instance; stopTracking and
     * isAppInForeground read it, and onLocationChanged resets it to the application context on
     * every fix.
     */
    private static Context appContext;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;

    public GeofenceService() {
    }

    public static void stopTracking() {
        Context context = appContext;
        context.stopService(new Intent(context, GeofenceService.class));
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Only called from onConnected, because the fused API needs a connected client; returns false
     * without registering anything when Play Services is unavailable.
     */
    private boolean requestLocationUpdates() {
        if (!isPlayServicesAvailable()) {
            return false;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, this.locationRequest, this);
        return true;
    }

    /**
     * Does nothing when the client is not connected, so onDestroy and onConnectionSuspended can
     * call it without checking the connection first.
     */
    private void removeLocationUpdates() {
        if (this.apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
        }
    }

    private boolean isPlayServicesAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * True only when GET_TASKS is granted and the top activity of the most recent task belongs to
     * this package; without the permission it is false, so events are flagged as background.
     */
    private boolean isAppInForeground() {
        if (PermissionChecker.hasPermission(appContext, "android.permission.GET_TASKS")) {
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (runningTasks.size() <= 0 || !runningTasks.get(0).topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * These getters read the keys that LocationService.applySettings writes, and the values go
     * into the request unchanged, so all intervals are milliseconds here: the defaults give a 5000
     * ms fastest interval, 300000 ms (five minutes) between updates and a 100 metre minimum
     * displacement.
     */
    private long getFastestInterval() {
        return LocalSession.getInstance(getApplicationContext()).getLong("geoFenceSettings", "fastestInterval", 5000L);
    }

    private long getInterval() {
        return LocalSession.getInstance(getApplicationContext()).getLong("geoFenceSettings", "intervalSeconds", 300000L);
    }

    private long getDistance() {
        return LocalSession.getInstance(getApplicationContext()).getLong("geoFenceSettings", "intervalMeters", 100L);
    }

    private int getPriority() {
        // Default 102 is LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY.
        return LocalSession.getInstance(getApplicationContext()).getInt("geoFenceSettings", "priority", 102);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        removeLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The system may create the service without setContext having been called, so the static
        // contexts are refreshed before anything uses them.
        setContext(getApplicationContext());
        SdkClient.setContext(getApplicationContext());
        try {
            // If geofencing is not allowed, the exception stops the service and this fix is
            // dropped.
            AppConfig.checkServiceAllowed("RICHPUSH_GEOFENCE");
        } catch (ObsalioException e) {
            Logger.error("ObsalioGeofence", "Geofence Service is being destroyed... Cause: ", e);
            stopTracking();
            return;
        }
        // Example: a fix at 41.0, 29.0 gives "41.0,29.0", which is sent as "uloc" and also copied
        // into the stored app info as "loc".
        String coordinates = location.getLatitude() + "," + location.getLongitude();
        Log.i("ObsalioGeofence", "Location update received: Location is: " + coordinates);
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("uloc", coordinates);
            // "bg" is the string "true" or "false", the negation of the foreground check.
            eventData.put("bg", !isAppInForeground() + "");
            String appInfo = LocalSession.getInstance(getApplicationContext()).getString("generalSettings", "appInfoStr", null);
            if (appInfo != null) {
                try {
                    JSONObject appInfoJson = new JSONObject(appInfo);
                    appInfoJson.putOpt("loc", coordinates);
                    LocalSession.getInstance(getApplicationContext()).put("generalSettings", "appInfoStr", appInfoJson.toString());
                } catch (JSONException e) {
                    // A malformed stored app info string is only logged, and the event is still
                    // sent.
                    Logger.warning("ObsalioGeofence", "Error when converting application info to JSONObject", e);
                }
            }
            SdkClient.setContext(getApplicationContext());
            ObsalioEvent.sendEvent("nm:UserLocationChangedEvent", eventData);
        } catch (Exception e) {
            Logger.warning("ObsalioGeofence", "Sending event is failed.", e);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (!requestLocationUpdates()) {
            Logger.warning("ObsalioGeofence", "Google Play Services application is not available on the device.");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The request is built once per instance, and onStartCommand here does not rebuild it, so
        // changed settings apply only after the service is recreated.
        this.locationRequest = LocationRequest.create();
        this.locationRequest.setInterval(getInterval());
        this.locationRequest.setSmallestDisplacement(getDistance());
        this.locationRequest.setPriority(getPriority());
        this.locationRequest.setFastestInterval(getFastestInterval());
        this.apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
    }

    @Override
    public void onDestroy() {
        removeLocationUpdates();
        // Updates are removed before disconnecting, because removeLocationUpdates skips the
        // removal once the client is no longer connected.
        this.apiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only connects; the update request waits for onConnected.
        if (!this.apiClient.isConnected()) {
            this.apiClient.connect();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
