/*
 * Tracks the device through the fused location provider as a started service, reporting each fix
 * as a "nm:UserLocationChangedEvent" event, and offers static helpers to configure, start and stop
 * it. applySettings stores interval, distance, priority and fastest interval in the
 * "geoFenceSettings" section of LocalSession, and onCreate and onStartCommand read them back into
 * the LocationRequest. startWithSource checks for the Play Services classes, location permission,
 * the library version metadata and the manifest entry before starting the service, and tags the
 * intent with its source. Once the GoogleApiClient connects, onConnected requests updates, and
 * suspension or destruction removes them. The static context must be set through setContext before
 * start or applySettings are called.
 */
package com.obsalio.mobile;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Shared by the static helpers: start and applySettings read it through getContext, stop falls
     * back to SdkClient's context when it is null, and onLocationChanged resets it to the
     * application context.
     */
    private static Context appContext;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;

    public LocationService() {
    }

    /**
     * Passes no source, so onStartCommand treats this like any start not tagged "Obsalio" and
     * reloads the stored settings.
     */
    public static void start() {
        startWithSource(null);
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Stores the options for the next time the request is built. The interval goes under
     * "intervalSeconds" and is multiplied by 1000 when this service reads it, so 600 becomes
     * 600000 ms, while the fastest interval is used without conversion. A running service picks up
     * new values on its next start command not tagged "Obsalio".
     */
    public static void applySettings(LocationRequestOptions option) {
        LocalSession session = LocalSession.getInstance(getContext());
        session.put("geoFenceSettings", "intervalSeconds", Long.valueOf(option.getInterval()));
        session.put("geoFenceSettings", "intervalMeters", Long.valueOf(option.getDistance()));
        session.put("geoFenceSettings", "priority", Integer.valueOf(option.getPriority()));
        session.put("geoFenceSettings", "fastestInterval", Long.valueOf(option.getFastestInterval()));
    }

    protected static void startWithSource(String source) {
        try {
            // Throws ClassNotFoundException when the Play Services location classes are absent,
            // and the outer catch turns that into a warning instead of a crash.
            Class.forName("com.google.android.gms.location.LocationServices");
            // Either the coarse or the fine location permission is enough to continue.
            if (PermissionChecker.hasPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") || PermissionChecker.hasPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
                PackageManager packageManager = getContext().getPackageManager();
                int servicesVersion = -1;
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
                    if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                        servicesVersion = applicationInfo.metaData.getInt("com.google.android.gms.version", -1);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // the version stays -1, so tracking is not started
                }
                // A missing package entry, missing metadata or missing key all leave -1, which is
                // below 8115000, so the start is refused just as for an older library.
                if (servicesVersion < 8115000) {
                    Logger.error("Obsalio LocationService", "Can not start location tracking! Google Play Services library version must be 8.1.0 or above!");
                    return;
                }
                Intent intent = new Intent(appContext.getApplicationContext(), LocationService.class);
                if (source != null) {
                    // onStartCommand compares this extra with "Obsalio" to decide whether to
                    // reload the settings.
                    intent.putExtra("nm_comes_from", source);
                }
                // The service is started only when the manifest declares a service that matches
                // the intent; otherwise only a warning is logged.
                if (appContext.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    appContext.getApplicationContext().startService(intent);
                } else {
                    Logger.warning("Obsalio LocationService", "You did not include LocationService definition in your application. Location tracking can not be started.add this line to Manifest.xml file: <service android:name=\"com.obsalio.mobile.LocationService\" />");
                }
            } else {
                Logger.warning("Obsalio Location", "App does not have location permission, Location Service can not be started.");
            }
        } catch (ClassNotFoundException e) {
            Logger.warning("Obsalio LocationService", "You did not include Google Play Services library project to your application. " + "Location tracking can not be started.");
        }
    }

    public static void stop() {
        // Falls back to SdkClient's context so that the service can be stopped even if setContext
        // was never called.
        if (appContext == null) {
            appContext = SdkClient.getContext();
        }
        Context context = appContext;
        context.stopService(new Intent(context, LocationService.class));
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Only called from onConnected; returns false without registering anything when Play Services
     * is unavailable on the device.
     */
    private boolean requestLocationUpdates() {
        if (!isPlayServicesAvailable()) {
            return false;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, this.locationRequest, this);
        return true;
    }

    private void removeLocationUpdates() {
        if (this.apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
        }
    }

    private boolean isPlayServicesAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * True only when GET_TASKS is granted and the top activity of the most recent task is from
     * this package; otherwise false, which flags the event as background.
     */
    private boolean isAppInForeground() {
        if (PermissionChecker.hasPermission(appContext, "android.permission.GET_TASKS")) {
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            return runningTasks.size() > 0 && runningTasks.get(0).topActivity.getPackageName().equals(getApplicationContext().getPackageName());
        }
        return false;
    }

    /**
     * Defaults are a 10000 ms fastest interval, 900 seconds between updates (900000 ms after the
     * factor of 1000), 150 metres minimum displacement and priority 102, which is
     * LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY.
     */
    private long getFastestInterval() {
        return LocalSession.getInstance(getApplicationContext()).getLong("geoFenceSettings", "fastestInterval", 10000L);
    }

    private long getInterval() {
        return LocalSession.getInstance(getApplicationContext()).getLong("geoFenceSettings", "intervalSeconds", 900L);
    }

    private long getDistance() {
        return LocalSession.getInstance(getApplicationContext()).getLong("geoFenceSettings", "intervalMeters", 150L);
    }

    private int getPriority() {
        return LocalSession.getInstance(getApplicationContext()).getInt("geoFenceSettings", "priority", 102);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        removeLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Resets both static contexts, because the system may deliver updates to a service whose
        // process never called setContext.
        setContext(getApplicationContext());
        SdkClient.setContext(getApplicationContext());
        try {
            // When geofencing is not allowed, the service stops itself and this fix is not
            // reported.
            AppConfig.checkServiceAllowed("RICHPUSH_GEOFENCE");
        } catch (ObsalioException e) {
            Logger.error("Obsalio LocationService", "Location Service is being destroyed... Cause: ", e);
            stop();
            return;
        }
        // Example: latitude 41.0 and longitude 29.0 give "41.0,29.0".
        String coordinates = location.getLatitude() + "," + location.getLongitude();
        Log.i("Obsalio LocationService", "Location update received: Location is: " + coordinates);
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("uloc", coordinates);
            eventData.put("bg", !isAppInForeground() + "");
            // The latest coordinates are merged into the stored app info as "loc", so {"v":"1"} is
            // saved with "loc":"41.0,29.0" added; a parse failure is logged and the event is still
            // sent.
            String appInfo = LocalSession.getInstance(getApplicationContext()).getString("generalSettings", "appInfoStr", null);
            if (appInfo != null) {
                try {
                    JSONObject appInfoJson = new JSONObject(appInfo);
                    appInfoJson.putOpt("loc", coordinates);
                    LocalSession.getInstance(getApplicationContext()).put("generalSettings", "appInfoStr", appInfoJson.toString());
                } catch (JSONException e) {
                    Logger.warning("Obsalio LocationService", "Error when converting application info to JSONObject", e);
                }
            }
            SdkClient.setContext(getApplicationContext());
            ObsalioEvent.sendEvent("nm:UserLocationChangedEvent", eventData);
        } catch (Exception e) {
            // Any failure while building or sending the event is logged rather than thrown out of
            // the location callback.
            Logger.warning("Obsalio LocationService", "Sending event is failed.", e);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (!requestLocationUpdates()) {
            Logger.warning("Obsalio LocationService", "Google Play Services application is not available on the device.");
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
        this.locationRequest = LocationRequest.create();
        // The stored "intervalSeconds" value is converted to milliseconds here, while the fastest
        // interval is passed as stored.
        this.locationRequest.setInterval(getInterval() * 1000);
        this.locationRequest.setSmallestDisplacement(getDistance());
        this.locationRequest.setPriority(getPriority());
        this.locationRequest.setFastestInterval(getFastestInterval());
        this.apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
    }

    @Override
    public void onDestroy() {
        // Removal comes before disconnect, because removeLocationUpdates skips the removal once
        // the client is disconnected.
        removeLocationUpdates();
        this.apiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a start tagged "Obsalio", only makes sure the client is connected. Any
        // other start, including start(), copies the current stored settings into the existing
        // request and then calls connect. The request is handed to the fused API only in
        // onConnected.
        if (intent != null) {
            String source = intent.getStringExtra("nm_comes_from");
            if (source == null || !source.equals("Obsalio")) {
                this.locationRequest.setInterval(getInterval() * 1000);
                this.locationRequest.setSmallestDisplacement(getDistance());
                this.locationRequest.setPriority(getPriority());
                this.locationRequest.setFastestInterval(getFastestInterval());
                this.apiClient.connect();
            } else if (!this.apiClient.isConnected()) {
                this.apiClient.connect();
            }
        } else if (!this.apiClient.isConnected()) {
            this.apiClient.connect();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
