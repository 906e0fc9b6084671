/*
 * Receives the popups stored for an event type and notice of completed refreshes.
 */
package com.obsalio.mobile;

import java.util.List;

public interface PopupListener{

	void onPopupsUpdated(List popups, String eventType);
    void onRefreshed();

}
