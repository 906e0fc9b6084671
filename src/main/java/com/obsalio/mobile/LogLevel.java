package com.obsalio.mobile;

import android.util.Log;

/**
 * Log levels available for the SDK. Similar to Android Log levels.
 */
public enum LogLevel {
    /**
     * These values match the android.util.Log priorities, so getLevel can be passed to
     * Logger.setLogLevel. NONE sits above every priority.
     */
    VERBOSE (Log.VERBOSE),
    DEBUG   (Log.DEBUG),
    INFO    (Log.INFO),
    WARNING (Log.WARN),
    ERROR   (Log.ERROR),
    NONE    (Integer.MAX_VALUE);

    private final int level;
    private LogLevel(int level) {
        this.level = level;
    }
    
    protected int getLevel() {
        return this.level;
    }
}
