package com.obsalio.mobile;

/**
 * Log levels available for the SDK. Similar to Android Log levels.
 */
public enum LogLevel {
    /**
     * These values match the android.util.Log priorities, so getLevel can be passed to
     * Logger.setLogLevel. NONE sits above every priority.
     */
    VERBOSE (2),
    DEBUG   (3),
    INFO    (4),
    WARNING (5),
    ERROR   (6),
    NONE    (Integer.MAX_VALUE);

    private final int level;
    private LogLevel(int level) {
        this.level = level;
    }
    
    protected int getLevel() {
        return this.level;
    }
}
