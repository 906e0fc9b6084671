/*
 * Opens the advertisement's click URL in a browser when a touch on the ad is released after some
 * watching; every touch is consumed.
 */
package com.aldavel;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

class AdClickListener implements android.view.View.OnTouchListener {
    final ActivityAdvertisement activity;

    AdClickListener(ActivityAdvertisement activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only the release of a touch counts, and only once secondsWatched is positive, so taps at
        // the very start of playback do nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && activity.secondsWatched > 0) {
            // The status and watched time are stored before the browser activity starts.
            activity.advertisement.setStatus(5);
            activity.recordWatchedSeconds();

            final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(activity.advertisement.getClickUrl()));
            activity.startActivity(browserIntent);
        }
        return true;
    }
}
