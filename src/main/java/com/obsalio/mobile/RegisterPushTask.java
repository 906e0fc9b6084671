/*
 * Sends a push registration request in the background with the given registration id and tags,
 * passing overrideTags through unchanged.
 */
package com.obsalio.mobile;

import android.content.Context;

import java.util.List;

final class RegisterPushTask extends BackgroundTask {
    final Context context;

    final String registrationId;

    final List tags;

    final boolean overrideTags;

    RegisterPushTask(Callback callback, Context context, String registrationId, List tags,
                     boolean overrideTags) {
        super(callback);
        this.context = context;
        this.registrationId = registrationId;
        this.tags = tags;
        this.overrideTags = overrideTags;
    }

    @Override
    public Object doInBackground() {
        return executeRegistration();
    }

    public Void executeRegistration() {
        boolean ret = PushManager.sendRegisterRequest(context, registrationId, tags, overrideTags);

        // On a failed request the stored registration id is cleared; both paths return null, so
        // that cleared id is the only sign of failure.
        if (!ret) {
            PushPreferences.clearRegistrationId(context);
            return null;
        }
        return null;
    }
}
