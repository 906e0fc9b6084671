package com.obsalio.mobile;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Unregisters from GCM on a worker thread. Success clears the stored push state; failure schedules
 * a retry with the same backoff doubling as GcmRegisterTask.
 */
final class GcmUnregisterTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Context
     */
    final Context context;

    /**
     * Creates a new unregister token task.
     *
     * @param context The related context
     */
    GcmUnregisterTask(Context context) {
        this.context = context;
    }

    /**
     * Issues an unregistration request to {@link GoogleCloudMessaging}
     * 
     * @param params Nothing to be specified
     * @return Whether the request succeeded or not
     */
    protected Boolean unregister(Void... params) {
        // True only when unregister returns without an IOException. Other exceptions propagate to
        // the task.
        boolean success = false;
        try {
            GoogleCloudMessaging.getInstance(context).unregister();
            success = true;
        }
        catch (IOException ex) {
            /* Ignore exception requesting a null token */
        }
        return success;
    }

    /**
     * Called when an unregister request is given a response
     * 
     * @param success Whether the request succeeded or not
     */
    protected void onUnregistered(Boolean success) {
        if (success) {
	        	// The token is stored as an empty string rather than removed. After that the
	        	// registered flag is set to false and the state is cleared.
	        	PushPreferences.saveToken(context, "");
	            PushPreferences.setRegisteredOnServer(context, false);
	            PushPreferences.clearRegistrationId(context);
        } else {
            int backoff = PushPreferences.getBackoff(context);
            long retryTime = SystemClock.elapsedRealtime() + backoff;
            // This intent equals the one GcmRegisterTask builds, so both tasks share one
            // PendingIntent. Setting the alarm replaces any retry already pending for it.
            Intent retryIntent = new Intent("com.google.android.gcm.intent.RETRY");
            retryIntent.putExtra("token", PushPreferences.tokenKey);
            PendingIntent retryPendingIntent =
                PendingIntent.getBroadcast(context, 0, retryIntent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager)context.
                getSystemService(Context.ALARM_SERVICE);
            /* Schedule a continuation retry */
            am.set(AlarmManager.ELAPSED_REALTIME, retryTime, retryPendingIntent);
            
            if (backoff < PushPreferences.maxBackoff) {
                // The backoff doubles only while it is below maxBackoff, so one doubling can
                // exceed that limit.
                backoff *= 2;
                PushPreferences.setBackoff(context, backoff);
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return unregister(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        onUnregistered(aBoolean);
    }
}
