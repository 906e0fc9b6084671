package com.obsalio.mobile;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Fetches a GCM registration token on a worker thread. On failure it schedules a RETRY broadcast
 * alarm, and the stored backoff doubles after each failure.
 */
final class GcmRegisterTask extends AsyncTask<Void, Void, String> {

    /**
     * Context
     */
    final Context context;

    /**
     * Sender ids to be registered
     */
    final String[] senderIds;

    /**
     * Creates a new register token task.
     *
     * @param context The related context
     * @param senderIds Sender Id numbers
     */
    GcmRegisterTask(Context context, String[] senderIds) {
        this.context = context;
        this.senderIds = senderIds;
    }

    /**
     * Request called in background for getting a registration token from {@link GoogleCloudMessaging}
     * 
     * @param params Nothing to be specified
     * @return Token given by {@link GoogleCloudMessaging}
     */
    protected String requestToken(Void... params) {

        // This stays null when register throws IOException, and onTokenReceived then takes the
        // retry path.
        String token = null;
        try {
            token = GoogleCloudMessaging.getInstance(context).register(senderIds);
        }
        catch (IOException ex) {
            /* Ignore exception fetching the token */
        }

        return token;
    }

    /**
     * Called when a task returns a token value
     * 
     * @param token Registration token
     */
    protected void onTokenReceived(String token) {

        // A null or empty token counts as a failure. The retry fires after the stored backoff,
        // measured in milliseconds of elapsed realtime.
        if (TextUtils.isEmpty(token)) {
            int backoff = PushPreferences.getBackoff(context);
            // Elapsed realtime matches the ELAPSED_REALTIME alarm type used below, so changes to
            // the wall clock do not move the retry.
            long retryTime = SystemClock.elapsedRealtime() + backoff;
            Intent retryIntent = new Intent("com.google.android.gcm.intent.RETRY");

            retryIntent.putExtra("token", PushPreferences.tokenKey);

            // Extras are not part of a PendingIntent's identity, so with request code 0 and no update flag
            // any existing matching PendingIntent is reused together with its original extras.
            PendingIntent retryPendingIntent = PendingIntent.getBroadcast(context, 0,
                    retryIntent, PendingIntent.FLAG_IMMUTABLE);

            AlarmManager am = (AlarmManager)context.
                    getSystemService(Context.ALARM_SERVICE);
            /* Use the AlarmManager to schedule a retry at a specified future time */
            am.set(AlarmManager.ELAPSED_REALTIME, retryTime, retryPendingIntent);
            /* Next retry should wait longer */
            if (backoff < PushPreferences.maxBackoff) {
                // Doubling happens only while backoff is below maxBackoff, so the result can
                // overshoot it. For example, 3000 becomes 6000 when the maximum is 5000.
                backoff *= 2;
                PushPreferences.setBackoff(context, backoff);
            }
        } else {
            
	        	// Clearing the backoff on success means a later failure starts again from the
	        	// initial delay. The token is saved both as the token and as the registration id.
	        	PushPreferences.clearBackoff(context);
	            PushPreferences.saveToken(context, token);
	            PushPreferences.saveRegistrationId(context, token);
	            PushManager.registerAsync(context, token, PushManager.tags, PushManager.overrideTags);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestToken(params);
    }

    @Override
    protected void onPostExecute(String aString) {
        onTokenReceived(aString);
    }
}
