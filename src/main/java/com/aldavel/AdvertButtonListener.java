/*
 * Click listener that forwards every click on its view to updateVideoLayout on the advertisement
 * activity it was built with; the clicked view itself is ignored.
 */
package com.aldavel;

import android.view.View;

class AdvertButtonListener implements View.OnClickListener {
	
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
    	activity.updateVideoLayout();
    }
	
	final ActivityAdvertisement activity;

	/**
	 *
	 * @param  activity reklam aktivitesi
	 */
	AdvertButtonListener(ActivityAdvertisement activity) {
		this.activity = activity;
	}
}
