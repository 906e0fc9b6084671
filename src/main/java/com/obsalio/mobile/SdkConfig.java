package com.obsalio.mobile;

public class SdkConfig {
    private String apiKey;
    private String senderId;
    private boolean debug = false;
    private boolean sandbox = false;
    private boolean secure = false;
    private boolean enabled = false;
    private Class targetClass;
    /**
     * Not copied from the builder; it always starts false.
     */
    private Boolean registered = false;
    /**
     * Each constructed SdkConfig replaces this, so getDefaultConfig returns the most recently
     * built one.
     */
    private static SdkConfig defaultConfig = new SdkConfigBuilder("").build();

    SdkConfig(SdkConfigBuilder builder) {
        this.apiKey = builder.apiKey;
        this.senderId = builder.senderId;
        this.debug = builder.debug;
        this.sandbox = builder.sandbox;
        this.secure = builder.secure;
        this.targetClass = builder.targetClass;
        this.enabled = builder.enabled;
        // Building a config also sets the global log level as a side effect.
        Logger.setLogLevel(builder.logLevel.getLevel());
        defaultConfig = this;
    }

    protected static SdkConfig getDefaultConfig() {
        return defaultConfig;
    }

    protected void setRegistered(Boolean val){
        registered = val;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public String getApiKey(){
        return apiKey;
    }

    public String getSenderId(){
        return senderId;
    }

    public boolean isDebug(){
        return debug;
    }

    public boolean isSandbox(){
        return sandbox;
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
