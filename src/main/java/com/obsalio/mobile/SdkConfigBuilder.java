/*
 * Collects SDK settings through chained setters and turns them into an SdkConfig with build. The
 * fields are package-private so that the SdkConfig constructor can read them directly.
 */
package com.obsalio.mobile;

public class SdkConfigBuilder {
    String apiKey;
    String senderId;
    /**
     * Features default to off and logging to LogLevel.NONE unless they are set.
     */
    boolean locationTrackingEnabled = false;
    boolean crashReportEnabled = false;
    boolean secure = false;
    boolean pushInboxEnabled = false;
    LogLevel logLevel = LogLevel.NONE;
    Class targetClass;

    public SdkConfigBuilder(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Each call makes a new SdkConfig that becomes the default and sets the log level. The builder
     * keeps its values, so calling build again yields an equal copy.
     */
    public SdkConfig build(){
        return new SdkConfig(this);
    }

    public SdkConfigBuilder setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public SdkConfigBuilder setSenderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public SdkConfigBuilder setLocationTrackingEnabled(boolean locationTrackingEnabled) {
        this.locationTrackingEnabled = locationTrackingEnabled;
        return this;
    }

    public SdkConfigBuilder setLogLevel(LogLevel level) {
        this.logLevel = level;
        return this;
    }

    public SdkConfigBuilder setCrashReportEnabled(boolean crashReportEnabled) {
        this.crashReportEnabled = crashReportEnabled;
        return this;
    }
    public SdkConfigBuilder setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public SdkConfigBuilder setPushInboxEnabled(boolean pushInboxEnabled){
        this.pushInboxEnabled = pushInboxEnabled;
        return this;
    }
}
