/*
 * Holds the application context and runs SDK start-up. init validates its arguments, stores the
 * context and API key, and checks the INTERNET permission. It then optionally starts push
 * registration, crash reporting, location tracking and the push inbox, records app info and
 * finally notifies the callback. The API key, installation id and device id are kept in
 * LocalSession under the "generalSettings" group, not in fields. FileCache and the getters here
 * need getContext to return the context that init set.
 */
package com.obsalio.mobile;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.obsalio.mobile.util.StringUtils;

/**
 * Entry point of the SDK.
 */
public class SdkClient {

    /**
     * Stays null until setContext or init runs, and FileCache throws while it is null.
     */
    private static Context appContext;

    private static String internetPermission = "android.permission.INTERNET";
    private static String pendingApiKey;

    /**
     * Replaced by storeAppInfo on each init.
     */
    protected static AppInfo appInfo;
    
    /**
     * @return Application context
     */
    public static Context getContext(){
        return appContext;
    }

    /**
     * Initializes the SDK with the application and its configuration
     */
    public static void init(Application application, SdkConfig configuration) {
        init(application, configuration, null);
    }

    /**
     * Throws ObsalioRuntimeException when application or configuration is null, when the api key is
     * blank, or when the INTERNET permission is missing. The callback may be null, as the
     * two-argument overload passes.
     */
    public static void init(Application application, SdkConfig configuration, Callback callback) {
        if (application == null || configuration == null) {
            throw new ObsalioRuntimeException("Application and Properties can not be null! " +
                    "You should call init from Application class of your application!");
        }

        // Has to come before setApiKey and checkConnectivity, which reach LocalSession and
        // PermissionChecker through this context.
        setContext(application.getApplicationContext());

        String apiKey = configuration.getApiKey();
        if (StringUtils.isNotBlank(apiKey)) {
            SdkClient.setApiKey(apiKey, application);
        } else {
            throw new ObsalioRuntimeException("Api key can not be null!");
        }

        // Lack of connectivity is only logged. A missing INTERNET permission throws and stops init
        // before any push, crash, location or inbox setup.
        checkConnectivity();

        /* Registering gcm push */
        String senderId = configuration.getSenderId();
        Class<?> mainActivity = configuration.getTargetClass();
        if (StringUtils.isNotBlank(senderId) && mainActivity != null) {
            try {
                String activityName = mainActivity.getName();
                // The target activity's class name is stored whenever push is configured, even if
                // registration is skipped below.
                LocalSession.getInstance(application.getApplicationContext())
                        .put("ObsalioPushActivity", "class", activityName);
                boolean unregisterCalled = LocalSession.getInstance(application).getBoolean(
                        "pushSettings", "unregister_called", false);

                // Registers unless push is already enabled with a non-blank registration id, and
                // never after an unregister was recorded. Example: push enabled, a blank id and
                // unregister_called false lead to registerPush. If unregister_called is true,
                // registration is skipped whatever the other state.
                if (!(PushManager.isPushEnabled(getContext()) && StringUtils.isNotBlank(PushManager.getRegistrationId(appContext))) && !unregisterCalled) {
                    PushManager.registerPush(getContext(), senderId, mainActivity);
                }
            } catch (ObsalioException clientError) {
                // A push registration failure is logged and does not stop init.
                Logger.error("Obsalio", "Can not register push! ", clientError);
            }
        }

        // These switches are read through SdkConfig.getDefaultConfig().
        if (SdkConfig.getDefaultConfig().isCrashReportEnabled()) {
            CrashReporter.install();
        }
        if (SdkConfig.getDefaultConfig().isLocationTrackingEnabled()) {
            startLocationService();
        }
        // The inbox is explicitly disabled when the switch is off, so each init sets the inbox
        // state either way.
        if (SdkConfig.getDefaultConfig().isPushInboxEnabled()) {
            PushManager.enablePushInbox();
        }else {
            PushManager.disablePushInbox();
        }

        storeAppInfo();

        // Runs last, so any exception thrown earlier in init means the callback is not notified.
        InitCallbacks.notifyInit(callback);
    }

    /**
     * No need to call this method. Calling {@link SdkClient#init(Application, SdkConfig)} is enough to set the application context.
     * @param context Application context
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * A cached device id is delivered synchronously on the calling thread. Otherwise DeviceIdTask
     * computes one in the background, saves it under the same "appDIDStr" key and calls back on
     * the main thread, so later calls hit the cache.
     */
    static void requestDeviceId(final Callback callback) {

        LocalSession preferences = LocalSession.getInstance(SdkClient.getContext());

        String deviceId = preferences.getString("generalSettings", "appDIDStr", null);
        if (!TextUtils.isEmpty(deviceId)) {
            callback.onSuccess(deviceId);
        } else {

            new DeviceIdTask(preferences, callback).execute();
        }
    }

    private static void setApiKey(String newApiKey, Context context) {
        if (StringUtils.isNotBlank(newApiKey)) {
            LocalSession preferences = LocalSession.getInstance(SdkClient.getContext());
            preferences.put("generalSettings", "apiKey", newApiKey);
        } else {
            throw new ObsalioRuntimeException("Apikey cannot be null, please call SdkClient.init() method with a proper api key!");
        }
    }

    public static String getInstallationId() {
        LocalSession preferences = LocalSession.getInstance(SdkClient.getContext());
        // Returns null when no installation id has been stored.
        return preferences.getString("generalSettings", "appIIDStr", null);
    }

    public static String getApiKey(Context context) {
        LocalSession preferences = LocalSession.getInstance(SdkClient.getContext());
        return preferences.getString("generalSettings", "apiKey", null);
    }

    static String getDeviceId() {
        LocalSession preferences = LocalSession.getInstance(SdkClient.getContext());
        return preferences.getString("generalSettings", "appDIDStr", null);
    }

    static void applyPendingApiKey() {
        flushPendingApiKey();
    }

    /**
     * Checks that an api key has been stored.
     */
    static void checkApiKey() {
        if (SdkClient.getApiKey(SdkClient.getContext()) == null) {
            throw new ObsalioRuntimeException("Apikey cannot be null, please call SdkClient.init(Application) method first!");
        }
    }

    /**
     * Probes for the Play Services location classes by name first, so a missing library is logged
     * instead of failing with a class-loading error later.
     */
    static void startLocationService() {
        boolean playServicesInstalled = true;
        try {
            Class.forName("com.google.android.gms.location.LocationServices");
        } catch (ClassNotFoundException e) {
            Logger.warning("Obsalio", "You did not include Google Play Services library project to your application. Location tracking can not be started.");
            playServicesInstalled = false;
        }
        if (playServicesInstalled) {
            // Either coarse or fine location permission is enough. With neither, tracking is not
            // started and only a warning is logged.
            if (PermissionChecker.hasPermission(SdkClient.getContext(), "android.permission.ACCESS_COARSE_LOCATION") ||
                    (PermissionChecker.hasPermission(SdkClient.getContext(), "android.permission.ACCESS_FINE_LOCATION"))) {
                LocationRequestOptions options = new LocationRequestOptions();
                options.setInterval(900L)
                        .setFastestInterval(150L)
                        .setMaxWaitTime(600000L)
                        .setPriority(104);
                try {
                    LocationTracker.startTracking(options, getContext());
                    LocationService.startWithSource("Obsalio");
                } catch (ObsalioException e) {
                    // Start failures are logged, and init goes on without location tracking.
                    Logger.error("Obsalio Location", "Location Service can not be started. Cause: ", e);
                }
            }else {
                Logger.warning("Obsalio Location", "App does not have location permission, Location Service can not be started.");
            }
        }
    }

    private static void checkConnectivity() {
        try {
            // Failures of isConnected are caught and logged, so the connectivity check only gives
            // advice. Only the permission check below can throw.
            if (!PermissionChecker.isConnected(appContext)) {
                Logger.error("Obsalio", "NO CONNECTION! App can not connect to the internet. Please check your internet connection!");
            }
        } catch (Exception e) {
            Logger.error("Obsalio", "Network state can not be read!");
        }
        if (!PermissionChecker.hasPermission(appContext, internetPermission)) {
            throw new ObsalioRuntimeException("No internet permission! Add this permission to Manifest.xml file: <uses-permission android:name=\"android.permission.INTERNET\" />");
        }
    }

    private static void storeAppInfo() {
        AppInfoCollector appInfoCollector = new AppInfoCollector(appContext);
        appInfo = new AppInfo();
        appInfoCollector.collect(appInfo);
        // Stores the collected info as JSON under "appInfoStr" in the "generalSettings" group.
        LocalSession.getInstance(getContext()).put("generalSettings", "appInfoStr", appInfo.toJson().toString());
    }

    /**
     * Stores a pending key if one is held and then clears it, so each pending key is applied at
     * most once.
     */
    private static void flushPendingApiKey() {
        if (pendingApiKey != null) {
            setApiKey(pendingApiKey, getContext());
            pendingApiKey = null;
        }
    }


}
