/*
 * Carries location request settings through chained setters. Each setter returns this, so calls
 * combine, as in new LocationRequestOptions().setInterval(a).setPriority(p).
 */
package com.obsalio.mobile;

/**
 * Options for location tracking requests.
 */
public class LocationRequestOptions {
  /**
   * interval, fastestInterval and maxWaitTime stay 0 until they are set.
   */
  private long interval;
  private long fastestInterval;
  private long maxWaitTime;
  /**
   * Smallest movement in meters between updates.
   */
  private long distance = 150L;
  /**
   * Default value used when setPriority is never called.
   */
  private int priority = 102;

  public LocationRequestOptions() {
  }

  public int getPriority() {
    return priority;
  }

  public LocationRequestOptions setPriority(int priority) {
    this.priority = priority;
    return this;
  }

  public LocationRequestOptions setInterval(long interval) {
    this.interval = interval;
    return this;
  }

  public long getInterval() {
    return interval;
  }

  public LocationRequestOptions setFastestInterval(long fastestInterval) {
    this.fastestInterval = fastestInterval;
    return this;
  }

  public long getFastestInterval() {
    return fastestInterval;
  }

  public LocationRequestOptions setMaxWaitTime(long maxWaitTime) {
    this.maxWaitTime = maxWaitTime;
    return this;
  }

  public long getMaxWaitTime() {
    return maxWaitTime;
  }

  public long getDistance() {
    return distance;
  }
}
