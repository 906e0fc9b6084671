/*
 * A TimerTask that asks the activity to schedule a UI update each time the timer runs it.
 */
package com.aldavel;

import java.util.TimerTask;

class AdTimerTask extends TimerTask {
    final ActivityAdvertisement activity;

    AdTimerTask(ActivityAdvertisement activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scheduleUiUpdate();
    }
}
