/*
 * Click listener that makes its view act like the hardware back key, calling onKeyDown on the
 * advertisement activity with KEYCODE_BACK and a null event.
 */
package com.aldavel;

import android.view.KeyEvent;
import android.view.View;

class AdvertBackListener implements View.OnClickListener {
	
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
    	activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }
	
	final ActivityAdvertisement activity;

	/**
	 *
	 * @param  activity reklam aktivitesi
	 */
	AdvertBackListener(ActivityAdvertisement activity) {
		this.activity = activity;
	}
}
