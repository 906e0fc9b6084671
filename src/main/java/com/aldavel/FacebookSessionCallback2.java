package com.aldavel;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback2 implements Session.StatusCallback {
    final ActivityLogin activity;

    FacebookSessionCallback2(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Session session, final SessionState state, final Exception exception) {
        activity.onSessionStateChanged(session, state, exception);
    }
}
