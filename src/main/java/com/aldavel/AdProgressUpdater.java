/*
 * Refreshes the ad screen from the video's playback position. It records watched time and shows
 * the skip button with a countdown of the remaining seconds. It also toggles a loading spinner and
 * a dimmed background by comparing the current position with the one stored on the previous run in
 * activity.lastPosition.
 */
package com.aldavel;

import android.graphics.Color;
import android.view.View;

class AdProgressUpdater implements Runnable {
    final ActivityAdvertisement activity;

    AdProgressUpdater(ActivityAdvertisement activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int current;
        try {
            current = activity.videoView.getCurrentPosition();
        } catch (final Exception e) {
            return;
        }

        activity.recordWatchedSeconds();

        if (activity.secondsWatched > 0) {
            activity.skipButton.setVisibility(View.VISIBLE);
        }

        if (activity.secondsWatched >= activity.advertisement.getSkipTime()) {
            activity.skipButton.setTextColor(Color.WHITE);
        }

        // Until skipTime is reached, the label gets a countdown suffix, e.g. skipTime 5 with 2
        // seconds watched appends " (3 sn.)", and the next line keeps the button disabled.
        activity.skipButton.setText(activity.getString(R.string.skip_advertisement) + ((activity.secondsWatched >= activity.advertisement.getSkipTime()) ? "" : (" (" + (activity.advertisement.getSkipTime() - activity.secondsWatched) + " sn.)")));
        activity.skipButton.setEnabled(activity.secondsWatched >= activity.advertisement.getSkipTime());

        activity.skipButton.bringToFront();
        // Position advanced by a normal step since the last tick: playback is running smoothly
        if ((current - activity.lastPosition > 350 && current - activity.lastPosition < 650)) {
            activity.progressBar.setVisibility(View.INVISIBLE);
            activity.videoView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        } else {
            activity.progressBar.setVisibility(activity.videoView.isPlaying() ? View.VISIBLE : View.INVISIBLE);

            activity.videoView.setBackgroundColor(activity.getResources().getColor(R.color.half_transparent));
        }

        activity.lastPosition = current;
    }
}
