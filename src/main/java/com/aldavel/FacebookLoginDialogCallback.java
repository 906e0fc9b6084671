/*
 * Logs the outcome of a Facebook dialog started from ActivityLogin; the held activity is not used.
 */
package com.aldavel;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

class FacebookLoginDialogCallback implements FacebookDialog.Callback {
    final ActivityLogin activity;

    FacebookLoginDialogCallback(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final FacebookDialog.PendingCall pendingCall, final Exception error, final Bundle data) {
        // error is dereferenced, so a null error would throw here.
        Log.d("mua", String.format("Error: %s", error.toString()));
    }

    @Override
    public void onComplete(final FacebookDialog.PendingCall pendingCall, final Bundle data) {
        Log.d("mua", "Success!");
    }
}
