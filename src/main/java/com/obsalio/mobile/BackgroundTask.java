package com.obsalio.mobile;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work that runs off the main thread, one task after another in the order given. The result, or
 * the ObsalioException thrown, is handed to the callback (when there is one) on the main thread.
 */
abstract class BackgroundTask {

	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	final Callback callback;

	BackgroundTask(Callback callback) {
		this.callback = callback;
	}

	public abstract Object doInBackground() throws ObsalioException;

	static void execute(final BackgroundTask task) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				ObsalioException error = null;
				try {
					result = task.doInBackground();
				} catch (ObsalioException e) {
					error = e;
				} catch (RuntimeException e) {
					error = new ObsalioException(e);
				}
				if (task.callback == null) {
					if (error != null) {
						Logger.error("Obsalio", "Background task failed.", error);
					}
					return;
				}
				final Object r = result;
				final ObsalioException ex = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						CallbackDispatcher.dispatch(task.callback, r, ex);
					}
				});
			}
		});
	}
}
