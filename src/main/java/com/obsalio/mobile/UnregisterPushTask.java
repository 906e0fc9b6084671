/*
 * Sends an unregistration request in the background for the given registration id and tags and
 * always yields null; unlike registration, no stored state is changed here whatever the outcome.
 */
package com.obsalio.mobile;

import android.content.Context;

import java.util.List;

final class UnregisterPushTask extends BackgroundTask{
    final Context context;

    final String registrationId;

    final List tags;

    UnregisterPushTask(Callback callback, final Context context, final String registrationId, final List tags){
        super(callback);
        this.context = context;
        this.registrationId = registrationId;
        this.tags = tags;
    }

    @Override
    public Object doInBackground() {
        return executeUnregistration();
    }

    public Void executeUnregistration(){
        PushManager.sendUnregisterRequest(context, registrationId, tags);

        return null;
    }
}
