package com.obsalio.mobile;

/**
 * Unset options default to false and log level NONE; sender id and target class stay null.
 */
public class SdkConfigBuilder {
    String apiKey;
    String senderId;
    boolean debug = false;
    boolean sandbox = false;
    boolean secure = false;
    boolean enabled = false;
    LogLevel logLevel = LogLevel.NONE;
    Class targetClass;

    public SdkConfigBuilder(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Each call creates a new SdkConfig, which becomes the default config and applies its log
     * level to Logger.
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

    public SdkConfigBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * A null level makes build() throw NullPointerException.
     */
    public SdkConfigBuilder setLogLevel(LogLevel level) {
        this.logLevel = level;
        return this;
    }

    public SdkConfigBuilder setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
        return this;
    }
    public SdkConfigBuilder setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public SdkConfigBuilder setEnabled(boolean value){
        this.enabled = value;
        return this;
    }
}
