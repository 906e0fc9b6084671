/*
 * On an alert's button, closes the active Facebook session and clears its stored token, then
 * dismisses the alert.
 */
package com.aldavel;

import android.content.DialogInterface;

import com.facebook.Session;

class FacebookLoginLogoutListener implements DialogInterface.OnClickListener {
    final ActivityLogin activity;

    FacebookLoginLogoutListener(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // A null active session would throw here, before the dismiss.
        Session.getActiveSession().closeAndClearTokenInformation();
        dialog.dismiss();
    }
}
