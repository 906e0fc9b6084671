package com.aldavel;

import android.view.View;

/**
 * Holds no state of its own. Each click calls updateVideoLayout on the advertisement activity.
 */
class AdvertButtonListener implements View.OnClickListener {
	
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
    	advertisement.updateVideoLayout();
    }
	
	final ActivityAdvertisement advertisement;

	/**
	 *
	 * @param  activity reklam aktivitesi
	 */
	AdvertButtonListener(ActivityAdvertisement activity) {
		this.advertisement = activity;
	}
}
