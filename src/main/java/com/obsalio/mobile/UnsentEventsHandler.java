/*
 * Handles messages with what 0 on the main looper by loading the stored unsent events and passing
 * them to BulkEventTask. A persisted flag records whether the first-run clear has already
 * happened.
 */
package com.obsalio.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONArray;

final class UnsentEventsHandler extends Handler {

	UnsentEventsHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			LocalSession session = LocalSession.getInstance(ObsalioEvent.getContext());
			boolean isUnsentEventsRemoved = session.getBoolean("UNSENDED_EVENTS_REMOVED",
					"UNSENDED_EVENTS_REMOVED",false);
			
			// Stored events are discarded once; later messages send them in bulk
			if (!isUnsentEventsRemoved) {
				ObsalioEvent.clearUnsentEvents();
				session.put("UNSENDED_EVENTS_REMOVED", "UNSENDED_EVENTS_REMOVED", true);
				return;
			} 
			
			JSONArray events = ObsalioEvent.getUnsentEvents();
			  
			// An empty store sends nothing, so no bulk request is made when every event has been
			// delivered.
			if (events.length() > 0) {
				ObsalioEvent.sendBulkEvents(events);
			}
		}
	}
}
