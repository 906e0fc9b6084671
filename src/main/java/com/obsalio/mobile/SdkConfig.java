/*
 * Holds the SDK settings built by SdkConfigBuilder and keeps the most recent one as a static
 * default. Each construction copies the builder's values, sets the global log level, and replaces
 * defaultConfig. As a result, getDefaultConfig returns whichever config was built last.
 */
package com.obsalio.mobile;

public class SdkConfig {
    private String apiKey;
    private String senderId;
    private boolean locationTrackingEnabled = false;
    private boolean crashReportEnabled = false;
    private boolean secure = false;
    private boolean pushInboxEnabled = false;
    private Class targetClass;
    /**
     * Not copied from the builder; it starts false and changes only through setRegistered.
     */
    private Boolean registered = false;
    /**
     * Built at class load, so getDefaultConfig never returns null. Through the constructor, this
     * also sets the log level to the builder's NONE default.
     */
    private static SdkConfig defaultConfig = new SdkConfigBuilder("").build();

    SdkConfig(SdkConfigBuilder builder) {
        this.apiKey = builder.apiKey;
        this.senderId = builder.senderId;
        this.locationTrackingEnabled = builder.locationTrackingEnabled;
        this.crashReportEnabled = builder.crashReportEnabled;
        this.secure = builder.secure;
        this.targetClass = builder.targetClass;
        this.pushInboxEnabled = builder.pushInboxEnabled;
        Logger.setLogLevel(builder.logLevel.getLevel());
        defaultConfig = this;
    }

    protected static SdkConfig getDefaultConfig() {
        return defaultConfig;
    }

    protected void setRegistered(Boolean val){
        registered = val;
    }

    public boolean isPushInboxEnabled(){
        return pushInboxEnabled;
    }

    public String getApiKey(){
        return apiKey;
    }

    public String getSenderId(){
        return senderId;
    }

    public boolean isLocationTrackingEnabled(){
        return locationTrackingEnabled;
    }

    public boolean isCrashReportEnabled(){
        return crashReportEnabled;
    }
    public boolean isSecure(){
        return secure;
    }

    public Class getTargetClass(){
        return targetClass;
    }

    protected Boolean getRegistered(){
        return registered;
    }
}
