package com.aldavel;

import android.os.AsyncTask;

class PushNotificationTask extends AsyncTask<String, Void, Void> {
    final PushActivity activity;

    PushNotificationTask(PushActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * Only pushIds[0] is read, and the work is handed back to the UI thread.
     */
    protected Void doInBackground(String... pushIds) {
        this.activity.runOnUiThread(new PushNotificationRunnable(this, pushIds[0]));
        return null;
    }
}
