package com.aldavel;

import android.os.AsyncTask;

class PushNotificationTask extends AsyncTask<String, Void, Void> {
    final PushActivity activity;

    PushNotificationTask(PushActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * Only param[0] is read, and the work is handed back to the UI thread.
     */
    protected Void doInBackground(String... param) {
        this.activity.runOnUiThread(new PushNotificationRunnable(this, param[0]));
        return null;
    }
}
