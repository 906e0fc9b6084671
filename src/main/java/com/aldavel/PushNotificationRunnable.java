package com.aldavel;

import android.util.Log;

import com.obsalio.mobile.PushManager;
import com.obsalio.mobile.ObsalioException;

class PushNotificationRunnable implements Runnable {
    final PushNotificationTask task;
    final String pushId;

    PushNotificationRunnable(PushNotificationTask task, String pushId) {
        this.task = task;
        this.pushId = pushId;
    }

    public void run() {
        try {
            // Only ObsalioExceptions are caught and logged; runtime exceptions still propagate
            // on the UI thread.
            PushManager.showPushWebView(this.task.activity.webView, this.pushId);
        } catch (ObsalioException e) {
            Log.d("mua", "Err:" + e.getMessage());
        }
    }
}
