package com.obsalio.mobile;

import android.content.Context;
import android.os.Handler;

/**
 * Asks the unsent-events handler to resend stored events: flush() posts the handler's message
 * (what 0) after the delay given to start(), unless one is already waiting.
 */
final class EventScheduler {

	private Handler handler;
	private int delayMillis;

	void start(Handler handler, int delayMillis) {
		this.handler = handler;
		this.delayMillis = delayMillis;
	}

	void flush(Context context) {
		if (handler != null && !handler.hasMessages(0)) {
			handler.sendEmptyMessageDelayed(0, delayMillis);
		}
	}
}
