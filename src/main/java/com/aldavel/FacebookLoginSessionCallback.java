/*
 * Passes each Facebook session status change, with its state and any exception, on to
 * ActivityLogin.onSessionStateChanged.
 */
package com.aldavel;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookLoginSessionCallback implements Session.StatusCallback {
    final ActivityLogin activity;

    FacebookLoginSessionCallback(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Session session, final SessionState state, final Exception exception) {
        activity.onSessionStateChanged(session, state, exception);
    }
}
