package com.obsalio.mobile;

class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    final CrashReporter reporter;

    CrashReportHandler(CrashReporter reporter, Thread.UncaughtExceptionHandler defaultHandler) {
        this.reporter = reporter;
        this.defaultHandler = defaultHandler;
    }

    /**
     * Reports the crash first, then passes it to the previous handler so the platform's normal
     * crash handling still runs; without one, the trace is printed as the runtime would.
     */
    public void uncaughtException(Thread t, Throwable e) {
        reporter.reportException(t, e, false);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            e.printStackTrace();
        }
    }
}
