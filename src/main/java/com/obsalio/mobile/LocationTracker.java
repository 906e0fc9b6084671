package com.obsalio.mobile;

import android.content.Context;

public class LocationTracker {

  public static void stopTracking() {
    LocationService.stop();
  }

  /**
   * Throws before touching LocationService when the geofence service is not allowed, so no
   * settings are applied. Otherwise applies the settings and starts the service.
   */
  public static void startTracking(LocationRequestOptions options, Context context)
      throws ObsalioException {
    AppConfig.checkServiceAllowed("RICHPUSH_GEOFENCE");
    LocationService.setContext(context);
    LocationService.applySettings(options);
    LocationService.start();
  }

}
