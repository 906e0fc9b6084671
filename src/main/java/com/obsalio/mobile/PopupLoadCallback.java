/*
 * Handles the result of a popup fetch. Both outcomes clear PopupService.needsRefresh, and success
 * also calls the listener's onRefreshed when a listener is set.
 */
package com.obsalio.mobile;

import java.util.List;

final class PopupLoadCallback extends Callback {

	PopupLoadCallback() {}

	public void onError(ObsalioException e) {
		PopupService.needsRefresh = false;
	}

	public void onSuccess(Object o) {
		onPopupsLoaded((List) o);
	}

    public void onPopupsLoaded(List popups)
    {
        PopupService.needsRefresh = false;
        if(PopupService.listener != null)
            PopupService.listener.onRefreshed();
    }

}
