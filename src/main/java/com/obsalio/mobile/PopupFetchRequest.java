/*
 * Wraps PopupService.fetchPopups in a BackgroundTask whose doInBackground returns the fetched
 * popup list; the callback is passed to the superclass.
 */
package com.obsalio.mobile;

import java.util.List;

final class PopupFetchRequest extends BackgroundTask {

	PopupFetchRequest(Callback callback) {
		super(callback);
	}

	@Override
	public Object doInBackground() throws ObsalioException {
		return loadPopups();
	}

	public List loadPopups() throws ObsalioException {
		return PopupService.fetchPopups();
	}

}
