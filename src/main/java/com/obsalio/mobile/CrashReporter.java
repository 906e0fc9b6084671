/*
 * Builds a crash report for a throwable and sends it as an "nm:AppExceptionEvent" analytics event.
 * install registers a CrashReportHandler as the process-wide default uncaught exception handler,
 * built with this reporter and the previous default handler. It skips this when the current
 * default is already a CrashReportHandler, so repeated calls do not nest handlers. reportException
 * gathers exception names, UTC time, thread, stack trace and data-partition sizes into one JSON
 * object.
 */
package com.obsalio.mobile;

import android.os.Environment;
import android.os.StatFs;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.obsalio.mobile.util.StringUtils;

public final class CrashReporter {

	private CrashReportHandler delegate;

	private CrashReporter(Thread.UncaughtExceptionHandler parentHandler) {
		this.delegate = new CrashReportHandler(this, parentHandler);
	}

	static void install() {
		Thread.UncaughtExceptionHandler currentHandler = Thread
				.getDefaultUncaughtExceptionHandler();

		if (!(currentHandler instanceof CrashReportHandler)) {
			CrashReporter crashReporter = new CrashReporter(currentHandler);
			Thread.setDefaultUncaughtExceptionHandler(crashReporter.delegate);
		}
	}

	final void reportException(Thread crashedThread, Throwable exception,
			boolean isHandled) {
		// Unhandled exceptions stop lifecycle tracking before the report is built; handled ones
		// leave it running.
		if (!isHandled) {
			LifecycleTracker.getInstance().stopTracking();
		}

		StringWriter errors = new StringWriter();
		exception.printStackTrace(new PrintWriter(errors));
		String stackTrace = errors.toString();
		String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

		SimpleDateFormat utcFormat = new SimpleDateFormat(dateFormat, Locale.US);
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String reportDate = utcFormat.format(new Date());
		JSONObject jsonData = new JSONObject();

		String exceptionName = null;
		// "exn" prefers the cause's class: an IllegalStateException wrapping an IOException is
		// reported as java.io.IOException.
		if (exception.getCause() != null) {
			exceptionName = exception.getCause().getClass().getName();
		}

		try {
			jsonData.putOpt("exn",
					StringUtils.isNotBlank(exceptionName) ? exceptionName : exception
							.getClass().getName());
			jsonData.putOpt("date", reportDate);
			jsonData.putOpt("threadName", crashedThread.getName());
			jsonData.putOpt("st", stackTrace);
			jsonData.putOpt(
					"em",
					StringUtils.isNotBlank(exception.getMessage()) ? exception
							.getMessage() : exception.getClass().getName());
			jsonData.putOpt("availableMemory", getAvailableMemory());
			jsonData.putOpt("totalMemory", getTotalMemory());
			jsonData.putOpt("ih", isHandled);
		}
		catch (JSONException e) {
			// A failed put keeps the fields set so far, and that partly filled object is still
			// sent below.
			Logger.error("Obsalio Analytics",
					"Creating exception report is failed. JSON error.");
		}

		try {
			Logger.info("Obsalio Analytics","Exception report is sending now..");
			ObsalioEvent.sendEvent("nm:AppExceptionEvent", jsonData);
		}
		catch (ObsalioException e) {
			Logger.error("Obsalio Analytics", "Sending exception report is failed.", e);
		}
	}

	private long getAvailableMemory() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		int availableBlocks = stat.getAvailableBlocks();
		int blockSize = stat.getBlockSize();
		// StatFs counts bytes of the data filesystem. Casting to long before multiplying keeps,
		// for example, 1,000,000 blocks of 4096 bytes (4,096,000,000) from overflowing int.
		return (long) availableBlocks * blockSize;
	}

	private long getTotalMemory() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		int totalBlocks = stat.getBlockCount();
		int blockSize = stat.getBlockSize();
		return (long) totalBlocks * blockSize;
	}
}
