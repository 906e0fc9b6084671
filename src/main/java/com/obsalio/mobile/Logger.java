/*
 * Filters SDK log output by one process-wide level and forwards the messages that pass to
 * android.util.Log, appending the stack trace when a throwable is given.
 */
package com.obsalio.mobile;

import android.util.Log;

/**
 * SDK logger.
 */
public class Logger {

    /**
     * Messages below this level are dropped, so the default Log.ERROR hides verbose, info and
     * warning output.
     */
    private static int logLevel = Log.ERROR;

    /**
     * Takes an android.util.Log priority. A value above Log.ASSERT, such as Integer.MAX_VALUE,
     * silences every message.
     */
    public static void setLogLevel(int level){
        logLevel = level;
    }

    private static void print(int level, String tag, String msg, Throwable tr){
        if (level >= logLevel){
            if (tr == null)
                Log.println(level, tag, msg);
            else
                Log.println(level, tag, msg + "\n"
                        +Log.getStackTraceString(tr));
        }
    }

    public static void verbose(String tag, String msg){
        verbose(tag, msg, null);
    }
    public static void verbose(String tag, String msg, Throwable tr){
        print(Log.VERBOSE, tag, msg, tr);
    }

    public static void info(String tag, String msg){
        info(tag, msg, null);
    }
    public static void info(String tag, String msg, Throwable tr){
        print(Log.INFO, tag, msg, tr);
    }

    public static void warning(String tag, String msg) {
        warning(tag, msg, null);
    }
    public static void warning(String tag, String msg, Throwable tr){
        print(Log.WARN, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }
    public static void error(String tag, String msg, Throwable tr){
        print(Log.ERROR, tag, msg, tr);
    }
}
