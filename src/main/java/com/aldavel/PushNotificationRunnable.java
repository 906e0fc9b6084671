package com.aldavel;

import android.util.Log;

import com.obsalio.mobile.aa;
import com.obsalio.mobile.aw;

class PushNotificationRunnable implements Runnable {
    final PushNotificationTask task;
    final String pushUrl;

    PushNotificationRunnable(PushNotificationTask asyncTask, String param) {
        this.task = asyncTask;
        this.pushUrl = param;
    }

    public void run() {
        try {
            // Only exceptions of type aa are caught and logged; runtime exceptions still propagate
            // on the UI thread.
            aw.a(this.task.activity.webView2, this.pushUrl);
        } catch (aa e) {
            Log.d("mua", "Err:" + e.getMessage());
        }
    }
}
